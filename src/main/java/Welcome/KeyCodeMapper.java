/*
 * Works out which raw key codes a handset uses for its soft, clear and menu keys, then translates
 * each key press into a fixed set of action codes that screens switch on. The single instance is
 * built by cinitclone from the static block. Field initialisers run in declaration order, so
 * probeCanvas and platform exist before the find methods that read them. detectPlatform names the
 * vendor, and each find method picks a code for that vendor, sometimes by checking names from
 * getKeyName on probeCanvas. mapKeyCode compares incoming codes against the results, and
 * getInstance returns null after clears until cinitclone runs again.
 */
package Welcome;

import javax.microedition.lcdui.Canvas;

import unnamed.Static;

public final class KeyCodeMapper {
   private static KeyCodeMapper instance;
   /**
    * A MainMenu built with a null midlet, used only to ask getKeyName and getGameAction about key
    * codes.
    */
   private final Canvas probeCanvas = new MainMenu(null);
   private final String platform = detectPlatform();
   /**
    * Each find method returns a fixed default if anything inside it throws, and returns 0 where it
    * assigns a platform no such key.
    */
   private int leftSoftKey = this.findLeftSoftKey();
   private int rightSoftKey = this.findRightSoftKey();
   private int thirdSoftKey = this.findThirdSoftKey();
   private int clearKey = this.findClearKey();
   private int menuKey = this.findMenuKey();

   static {
      Static.regClass(3);
      cinitclone();
   }

   private KeyCodeMapper() {
   }

   // Guesses the handset vendor from the platform property, then from vendor-specific classes.
   private static String detectPlatform() {
      try {
         String property;
         if ((property = System.getProperty("microedition.platform")).indexOf("Nokia") != -1) {
            return "nokia";
         }

         if (property.indexOf("SonyEricsson") != -1) {
            return "SE";
         }
      } catch (Throwable e) {
      }

      try {
         Class.forName("com.samsung.util.Vibration");
         return "samsung";
      } catch (Throwable noSamsung) {
         try {
            Class.forName("com.motorola.multimedia.Vibrator");
            return "motorola";
         } catch (Throwable noMotorolaVibrator) {
            try {
               Class.forName("com.motorola.graphics.j3d.Effect3D");
               return "motorola";
            } catch (Throwable noMotorola3d) {
               try {
                  Class.forName("com.motorola.multimedia.Lighting");
                  return "motorola";
               } catch (Throwable noMotorolaLighting) {
                  try {
                     Class.forName("com.motorola.multimedia.FunLight");
                     return "motorola";
                  } catch (Throwable noMotorolaFunLight) {
                     try {
                        Class.forName("com.siemens.mp.io.File");
                        return "siemens";
                     } catch (Throwable noSiemens) {
                        try {
                           Class.forName("mmpp.media.MediaPlayer");
                           return "LG";
                        } catch (Throwable noLgMediaPlayer) {
                           try {
                              Class.forName("mmpp.phone.Phone");
                              return "LG";
                           } catch (Throwable noLgPhone) {
                              try {
                                 Class.forName("mmpp.lang.MathFP");
                                 return "LG";
                              } catch (Throwable noLgMathFp) {
                                 try {
                                    Class.forName("mmpp.media.BackLight");
                                    return "LG";
                                 } catch (Throwable noLgBackLight) {
                                    return "NA";
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Motorola codes are found by probing key names. Every other vendor gets a fixed code, -1 on
    * Siemens and -6 elsewhere, and -6 is also returned when anything throws.
    */
   private int findLeftSoftKey() {
      try {
         if (this.platform.equals("motorola")) {
            String nameMinus21 = "";

            // An unknown code throws IllegalArgumentException, which leaves the name empty so it
            // matches none of the tests below.
            try {
               nameMinus21 = this.probeCanvas.getKeyName(-21).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            String name21 = "";

            try {
               name21 = this.probeCanvas.getKeyName(21).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            String nameMinus20 = "";

            try {
               nameMinus20 = this.probeCanvas.getKeyName(-20).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            // Names containing SOFT and 1 are preferred, checked for -21, 21 and -20 in that
            // order. Then names containing SOFT and LEFT are checked in the same order, and -21 is
            // returned if none match.
            if (nameMinus21.indexOf("SOFT") >= 0 && nameMinus21.indexOf("1") >= 0) {
               return -21;
            } else if (name21.indexOf("SOFT") >= 0 && name21.indexOf("1") >= 0) {
               return 21;
            } else if (nameMinus20.indexOf("SOFT") >= 0 && nameMinus20.indexOf("1") >= 0) {
               return -20;
            } else if (nameMinus21.indexOf("SOFT") >= 0 && nameMinus21.indexOf("LEFT") >= 0) {
               return -21;
            } else if (name21.indexOf("SOFT") >= 0 && name21.indexOf("LEFT") >= 0) {
               return 21;
            } else {
               return nameMinus20.indexOf("SOFT") >= 0 && nameMinus20.indexOf("LEFT") >= 0 ? -20 : -21;
            }
         } else if (this.platform.equals("nokia")) {
            return -6;
         } else if (this.platform.equals("samsung")) {
            return -6;
         } else if (this.platform.equals("siemens")) {
            return -1;
         } else if (this.platform.equals("SE")) {
            return -6;
         } else {
            return !this.platform.equals("NA") ? -6 : -6;
         }
      } catch (Throwable e) {
         return -6;
      }
   }

   /**
    * Nokia, Samsung and SE get -7. Siemens gets -4 when that code's name has SOFT together with 4
    * or RIGHT, and -7 otherwise; -7 is also returned on any exception.
    */
   private int findRightSoftKey() {
      try {
         if (this.platform.equals("motorola")) {
            String name21 = "";

            try {
               name21 = this.probeCanvas.getKeyName(21).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            String nameMinus22 = "";

            try {
               nameMinus22 = this.probeCanvas.getKeyName(-22).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            String name22 = "";

            try {
               name22 = this.probeCanvas.getKeyName(22).toUpperCase();
            } catch (IllegalArgumentException e) {
            }

            // Names with SOFT and 2 are tested first, then names with SOFT and RIGHT, and each
            // branch returns the code listed with it; -7 is returned when none match.
            if (nameMinus22.indexOf("SOFT") >= 0 && nameMinus22.indexOf("2") >= 0) {
               return -22;
            } else if (name21.indexOf("SOFT") >= 0 && name21.indexOf("2") >= 0) {
               return -22;
            } else if (name22.indexOf("SOFT") >= 0 && name22.indexOf("2") >= 0) {
               return 22;
            } else if (nameMinus22.indexOf("SOFT") >= 0 && nameMinus22.indexOf("RIGHT") >= 0) {
               return -21;
            } else if (name21.indexOf("SOFT") >= 0 && name21.indexOf("RIGHT") >= 0) {
               return 22;
            } else {
               return name22.indexOf("SOFT") >= 0 && name22.indexOf("RIGHT") >= 0 ? -22 : -7;
            }
         } else if (this.platform.equals("nokia")) {
            return -7;
         } else if (this.platform.equals("samsung")) {
            return -7;
         } else if (this.platform.equals("siemens")) {
            String name = this.probeCanvas.getKeyName(-4).toUpperCase();
            if (name.indexOf("SOFT") >= 0) {
               if (name.indexOf("4") >= 0) {
                  return -4;
               }

               if (name.indexOf("RIGHT") >= 0) {
                  return -4;
               }
            }

            return -7;
         } else if (this.platform.equals("SE")) {
            return -7;
         } else {
            if (this.platform.equals("NA")) {
               // Scans key codes for a right soft key name; an unknown code ends the scan via the outer catch.
               for(int code = -125; code <= 125; ++code) {
                  if (code == 0) {
                     ++code;
                  }

                  String name = this.probeCanvas.getKeyName(code).toUpperCase();
                  if (name.indexOf("SOFT") >= 0 && (name.indexOf("2") >= 0 || name.indexOf("4") >= 0 || name.indexOf("RIGHT") >= 0)) {
                     return code;
                  }
               }
            }

            return -7;
         }
      } catch (Throwable e) {
         return -7;
      }
   }

   /**
    * Third soft key: -23 on Motorola and -5 on Nokia, each only if that code's name contains SOFT;
    * -10 on SE; 0 everywhere else and on any exception.
    */
   private int findThirdSoftKey() {
      try {
         if (this.platform.equals("motorola")) {
            String name = this.probeCanvas.getKeyName(-23).toUpperCase();
            if (name.indexOf("SOFT") >= 0) {
               return -23;
            }

            return 0;
         } else if (this.platform.equals("nokia")) {
            String name = this.probeCanvas.getKeyName(-5).toUpperCase();
            if (name.indexOf("SOFT") >= 0) {
               return -5;
            }

            return 0;
         } else if (this.platform.equals("samsung")) {
            return 0;
         } else if (this.platform.equals("siemens")) {
            return 0;
         } else {
            return !this.platform.equals("SE") ? 0 : -10;
         }
      } catch (Throwable e) {
         return 0;
      }
   }

   /**
    * Clear key: Nokia and SE always end with -8 whatever the name check finds; Samsung gets -8
    * only if the name contains CLEAR; Motorola, Siemens and the rest get 0; -8 is returned on any
    * exception.
    */
   private int findClearKey() {
      try {
         if (this.platform.equals("motorola")) {
            return 0;
         } else if (this.platform.equals("nokia")) {
            String name = this.probeCanvas.getKeyName(-8).toUpperCase();
            if (name.indexOf("CLEAR") >= 0) {
               return -8;
            }

            return -8;
         } else if (this.platform.equals("samsung")) {
            String name = this.probeCanvas.getKeyName(-8).toUpperCase();
            if (name.indexOf("CLEAR") >= 0) {
               return -8;
            } else {
               return 0;
            }
         } else if (this.platform.equals("siemens")) {
            return 0;
         } else if (!this.platform.equals("SE")) {
            return 0;
         } else {
            String name = this.probeCanvas.getKeyName(-8).toUpperCase();
            if (name.indexOf("CLEAR") >= 0) {
               return -8;
            } else {
               String nameRetry = this.probeCanvas.getKeyName(-8).toUpperCase();
               return nameRetry.indexOf("C") >= 0 ? -8 : -8;
            }
         }
      } catch (Throwable e) {
         return -8;
      }
   }

   /**
    * The menu key is -11 on SE and 0 on every other platform.
    */
   private int findMenuKey() {
      try {
         return !this.platform.equals("motorola") && !this.platform.equals("nokia") && !this.platform.equals("samsung") && !this.platform.equals("siemens") ? (!this.platform.equals("SE") ? 0 : -11) : 0;
      } catch (Throwable e) {
         return 0;
      }
   }

   // Maps a raw key code to the game's own action codes.
   public final int mapKeyCode(int keyCode) {
      // Digit keys 0-9 become 200-209, '#' becomes 211 and '*' 212. These cases are
      // tested before the soft-key fields.
      switch(keyCode) {
      case Canvas.KEY_POUND:
         return 211;
      case Canvas.KEY_STAR:
         return 212;
      case Canvas.KEY_NUM0:
         return 200;
      case Canvas.KEY_NUM1:
         return 201;
      case Canvas.KEY_NUM2:
         return 202;
      case Canvas.KEY_NUM3:
         return 203;
      case Canvas.KEY_NUM4:
         return 204;
      case Canvas.KEY_NUM5:
         return 205;
      case Canvas.KEY_NUM6:
         return 206;
      case Canvas.KEY_NUM7:
         return 207;
      case Canvas.KEY_NUM8:
         return 208;
      case Canvas.KEY_NUM9:
         return 209;
      default:
         // Fields are compared in the order left, right, clear, menu, third, so when two hold the
         // same code the earlier one wins; on Motorola, clear and menu are both 0, so code 0 maps
         // to -204. On SE, -6, -7, -8, -11 and -10 map to -201, -202, -204, -205 and -203.
         if (keyCode == this.leftSoftKey) {
            return -201;
         } else if (keyCode == this.rightSoftKey) {
            return -202;
         } else if (keyCode == this.clearKey) {
            return -204;
         } else if (keyCode == this.menuKey) {
            return -205;
         } else if (keyCode == this.thirdSoftKey) {
            return -203;
         } else if (keyCode == -50) {
            return -207;
         } else {
            // Remaining codes go through the game action: UP, DOWN, LEFT, RIGHT and FIRE become
            // 221 to 225. Any other action, or a code the canvas rejects, becomes 254.
            try {
               int gameAction;
               if ((gameAction = this.probeCanvas.getGameAction(keyCode)) == Canvas.UP) {
                  return 221;
               } else if (gameAction == Canvas.DOWN) {
                  return 222;
               } else if (gameAction == Canvas.LEFT) {
                  return 223;
               } else {
                  return gameAction == Canvas.RIGHT ? 224 : ((gameAction == Canvas.FIRE ? 225 : 254));
               }
            } catch (IllegalArgumentException e) {
               return 254;
            }
         }
      }
   }

   public static KeyCodeMapper getInstance() {
      return instance;
   }
   public static void cinitclone(){instance = new KeyCodeMapper();}
   public static void clears() {
      instance = null;
   }
}
