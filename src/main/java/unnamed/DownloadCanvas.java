/*
 * Shows a download progress screen and turns a streamed question document into record-store
 * entries. The constructor deletes and recreates the "ImageInfo" and "ImageName" stores so each
 * download starts empty, and startDownload hands the canvas and a string to an ImageFetchThread.
 * importQuestions walks parser events and, for each question element, calls saveImageName per
 * photo and saveQuestionData once, which appends a record, advances progress and repaints the
 * percentage. The volatile running flag is shared: the exit handlers clear it to stop parsing, and
 * parsing clears it at the closing root tag.
 */
package unnamed;

import Welcome.KeyCodeMapper;
import Welcome.MainMenu;
import Welcome.Start;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import javax.microedition.lcdui.Canvas;

public final class DownloadCanvas extends Canvas {
	
		/**
		 * Holds one record per question, eight UTF strings written by saveQuestionData.
		 */
		private RecordStore imageInfoStore;

		/**
		 * Holds one UTF string per photo element, kept apart from the question records.
		 */
		private RecordStore imageNameStore;
		private Font font;
		private int progress, keyAction;
		public int level;
		private int questionIndex = 1;
		private Thread worker;

		/**
		 * Written by the key and pointer handlers and by importQuestions, and read in its parse
		 * loop; volatile so a change made on one thread is seen by the others.
		 */
		private volatile boolean running = true;
		public Start start;
		public DownloadCanvas(Start start,int level){
			progress = 0;
			setFullScreenMode(true);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			// listRecordStores returns null when this suite has no stores, so the deletion step is
			// skipped then.
			if(javax.microedition.rms.RecordStore.listRecordStores()!=null){
				try {
					RecordStore infoStore=null,nameStore=null;
					try{
						// Opening with create set to true lets the deletes below succeed whether
						// or not the stores existed; each is closed first because an open store
						// cannot be deleted.
						infoStore = javax.microedition.rms.RecordStore.openRecordStore("ImageInfo", true);
						nameStore = javax.microedition.rms.RecordStore.openRecordStore("ImageName", true);
					}catch(RecordStoreNotFoundException e){
						System.out.println("ReadFromServer : loi 1");
					}
					if(infoStore!=null){
						infoStore.closeRecordStore();
						javax.microedition.rms.RecordStore.deleteRecordStore("ImageInfo");
					}
					if(nameStore!=null){
						nameStore.closeRecordStore();
						javax.microedition.rms.RecordStore.deleteRecordStore("ImageName");
					}
				} catch (RecordStoreException e) {
					System.out.println("ReadFromServer : loi 2");
				} 			
			}
			try {
				// Fresh, empty stores that the save methods append to; if opening fails, the
				// fields stay null.
				imageInfoStore = javax.microedition.rms.RecordStore.openRecordStore("ImageInfo", true);
				imageNameStore = javax.microedition.rms.RecordStore.openRecordStore("ImageName", true);
			} catch (RecordStoreException e) {
				System.out.println("LOi mo recordstore");
			}
			this.start = start;
			this.level=level;
			
		}
		
		public final void startDownload(String s){
			
			worker = new ImageFetchThread(this,s);		
			worker.start();
		}
		
		
		/**
		 * Each store is closed in its own try, so a failure on the first still lets the second
		 * close.
		 */
		public final void closeStores() {
			if(imageInfoStore != null) {
				try {
					imageInfoStore.closeRecordStore();
				} catch(Exception ee) {
					 System.out.println("ReadFromServer : loi 15 " + ee.getMessage());
				}
			}
			
			if(imageNameStore != null) {
				try {
					imageNameStore.closeRecordStore();
				} catch(Exception ee) {
					 System.out.println("ReadFromServer : loi 16 " + ee.getMessage());
				}
			}
		}

		protected final void paint(Graphics g) {
			g.setColor(0xFCF93A);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setFont(font);
			g.setColor(0x000000);
			g.drawString("Downloading...", getWidth()/2, getHeight()/2, Graphics.BASELINE | Graphics.HCENTER);
			// Progress is scaled against 30 records: 12 saved gives 12*100/30 = 40%, and integer
			// division rounds down, so 1 saved gives 3%.
			g.drawString(String.valueOf(progress * 100 / 30) + "%", getWidth()/2, 
							getHeight()/2 + font.getHeight() + 2, Graphics.BASELINE | Graphics.HCENTER);
			
			g.setColor(0xEA9414);
			g.fillRect(0, getHeight() - font.getHeight() - 4, getWidth(), font.getHeight() + 4);
			g.setColor(0xFFFFFF);
			g.drawLine(0, getHeight() - font.getHeight() - 4, getWidth(), 
					getHeight() - font.getHeight() - 4);
			g.drawString("Thoát", 1, getHeight() - 2,  Graphics.BOTTOM | Graphics.LEFT);	
		}

		protected final void pointerPressed(int x, int y) {
			// A tap in the bottom strip, from one font height above the bottom edge down to it,
			// leaves the screen the same way as the exit keys.
			if(x <= getWidth() && x >= 0 && y >= getHeight() - font.getHeight() && y <= getHeight()) {
				MainMenu.mode--;
				closeStores();
				running = false;
				start.disManager.goBack();
			}
		}

		protected final void keyPressed(int i) {
			// Either of the two mapped codes exits: it decrements the shared mode counter, closes
			// the stores, clears running so the parse loop stops, then returns to the previous
			// screen.
			keyAction = KeyCodeMapper.getInstance().mapKeyCode(i);
			switch(keyAction) {
				case -201:
				case 225:
					MainMenu.mode--;
					closeStores();
					running = false;
					start.disManager.goBack();
					break;
			}
		}

		/**
		 * Requires the root element to be named "Quesiton". Fields gathered for a question are
		 * reset after each save, so a child missing from the next question is written as a space
		 * instead of carrying over.
		 */
		static void importQuestions(DownloadCanvas downloadCan,InputStream source) throws IOException {
			
			    ParseContext parser=null;
				InputStream inputStream = null;
				InputStreamReader reader = null;
				String image = null;
				String ans_text = null;
				String ans_ascii = null;
				String suggest = null;
				String mean = null;
					
					inputStream = source;
					reader = new InputStreamReader( inputStream, "UTF-8");
					parser = new ParseContext( reader);
					
					parser.skipIgnorable();
					parser.expect(64, null,"Quesiton");
					ParseEvent parseEvent=null;
					String tagName = null;
					
					while(downloadCan.running){
						parseEvent = parser.nextEvent();
						if(parseEvent.getType() == 64) {
							tagName = parseEvent.getName();
							
							if(tagName.equals("question")) {
								String endTag = parseEvent.getName();
								// Up to five answertext values are kept, but only the first four
								// are saved.
								String[] answer = new String[5];
								int count = 0;
								while(true){
									// The first pass sees the question start tag itself, so the
									// loop always reads at least one more event; it stops at the
									// type-16 event with the same name.
									if (parseEvent.getType() == 16 && parseEvent.getName().equals(endTag)){
										break;
									}
									
									parseEvent = parser.nextEvent();
									if(parseEvent.getType() ==  64 && parseEvent.getName().equalsIgnoreCase("answer_ascii")) {
										parseEvent = parser.nextEvent();
										ans_ascii = parseEvent.getText();
								 	  } else 
									 if(parseEvent.getType() ==  64 && parseEvent.getName().equalsIgnoreCase("answer_text")) {
										parseEvent = parser.nextEvent();
										ans_text = parseEvent.getText();
									  } else
									 if(parseEvent.getType() ==  64 && parseEvent.getName().equalsIgnoreCase("Suggest")) {
									    parseEvent = parser.nextEvent();
									    suggest = parseEvent.getText();
				                      } else
				                     if(parseEvent.getType() ==  64 && parseEvent.getName().equalsIgnoreCase("mean")) {
									    parseEvent = parser.nextEvent();
									    mean = parseEvent.getText();
				                      } else 
									 if(parseEvent.getType() ==  64 && parseEvent.getName().equalsIgnoreCase("answer")) {
										while(true){
											if(parseEvent.getType() ==  16 && parseEvent.getName().equalsIgnoreCase("answer") ){
												break;
											}
											parseEvent = parser.nextEvent();
											if(parseEvent.getType() ==  64 && parseEvent.getName().equalsIgnoreCase("answertext")) {
												parseEvent = parser.nextEvent();
												if (count < answer.length) {
													answer[count] = parseEvent.getText();
													count++;
												}
											}
										}
									  }else
									 if(parseEvent.getType() ==  64 && parseEvent.getName().equalsIgnoreCase("photo")) {
										parseEvent = parser.nextEvent();
										image = parseEvent.getText();
										if(image == null) image = " "; 
										// Photo names are stored as they are met, so their record
										// order follows the document independently of the question
										// records.
										saveImageName(downloadCan,image);
									  }
								}
							
							// Only the four saved slots are filled with spaces, because writeUTF
							// throws on null.
							if(answer[0] == null) answer[0] = " ";
							if(answer[1] == null)  answer[1] = " ";
							if(answer[2] == null)  answer[2] = " ";
							if(answer[3] == null)  answer[3] = " ";
							
							saveQuestionData(downloadCan, ans_ascii, answer, ans_text, suggest, mean);
							
							ans_ascii = null; ans_text = null; suggest = null; mean = null;
							} else {
								// skip any other element up to its end tag
								while (parseEvent.getType() != 16 || !parseEvent.getName().equals(tagName)) {
									parseEvent = parser.nextEvent();
								}
							}
						}
						
						// Reaching the root's end tag ends the outer loop at its next check.
						if (parseEvent.getType() ==  16 && parseEvent.getName().equals("Quesiton")){
							downloadCan.running = false;
							}
					}
					 Runtime.getRuntime().gc();
		}
		static void saveImageName(DownloadCanvas download,String imageName) {
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			try {
				daos.writeUTF(imageName);
				daos.flush();
			} catch (IOException e1) {
				 System.out.println("ReadFromServer : loi 13");
			}
			
			byte ba[] = baos.toByteArray();		
			try {
				download.imageNameStore.addRecord(ba, 0, ba.length);
			} catch (RecordStoreException e1) {
				 System.out.println("ReadFromServer : loi 12");
			}
		
			try {
				daos.close();
				baos.close();
			} catch (IOException e1) {
				 System.out.println("ReadFromServer : loi 14");
			}		
			Runtime.getRuntime().gc();
		}
		
		
		static void saveQuestionData(DownloadCanvas download,String ans_ascii, String[] answer, String ans_text,
				                     String suggest, String mean) {	
			
						if(ans_ascii == null) ans_ascii = " "; if(ans_text == null) ans_text = " ";
				
						if(suggest == null) suggest = " "; if(mean == null) mean = " ";

						 	 ByteArrayOutputStream baos = new ByteArrayOutputStream();
							 DataOutputStream daos = new DataOutputStream(baos);
							 try {
									// Field order in the record is answer_text, answer_ascii,
									// suggest, mean, then answers 0 to 3; readers must follow this
									// order.
									daos.writeUTF(ans_text);
								    daos.writeUTF(ans_ascii);
									daos.writeUTF(suggest);
								    daos.writeUTF(mean);
								 	daos.writeUTF(answer[0]);
								 	daos.writeUTF(answer[1]);
								 	daos.writeUTF(answer[2]);
								 	daos.writeUTF(answer[3]);
								 	daos.flush();
							 }catch (IOException e){
								 System.out.println("ReadFromServer : loi 3");
							 }
						 	byte[] aData = baos.toByteArray();
							 	
							 	try{
							 		download.imageInfoStore.addRecord(aData, 0, aData.length);
							 	}catch(RecordStoreException e){
								System.out.println("ReadFromServer : loi 4");
							 }
							try {
									daos.close();
									baos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							System.gc();
							download.questionIndex++;
						 	download.progress ++;
						 	Runtime.getRuntime().gc();
						 	// Repaints only a box the width of "100%", starting at mid-height and
						 	// one font height plus 5 pixels tall, which covers the percentage line
						 	// drawn at mid-height plus the font height plus 2.
						 	download.repaint( download.getWidth()/2 - download.font.stringWidth("100%")/2, 
						 			download.getHeight()/2, download.font.stringWidth("100%"), download.font.getHeight() + 5);
		}	
		
		/**
		 * Overwrites record 1 of the existing "LevelActived" store, which is opened without
		 * create, with level as a four-byte int.
		 */
		static void saveLevel(DownloadCanvas download){
			RecordStore levelStore = null;
			try {
				levelStore = javax.microedition.rms.RecordStore.openRecordStore("LevelActived", false);
			} catch (RecordStoreException e) {
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			try {
				daos.writeInt(download.level);
				daos.flush();
				
			} catch (IOException e1) {
				 System.out.println("ReadFromServer : loi 5");
			}
		
			byte[] aData = baos.toByteArray();		
			try {
			        levelStore.setRecord(1, aData, 0, aData.length);
			} catch (RecordStoreException e1) {
				 System.out.println("ReadFromServer : loi 6");
			}
		
			try {
				daos.close();
				baos.close();
			} catch (IOException e1) {
				 System.out.println("ReadFromServer : loi 7");
			}
				
			try {
				levelStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				System.out.println("ReadFromServer : loi 8");
			} catch (RecordStoreException e) {
				System.out.println("ReadFromServer : loi 9");
			}
			System.gc();
		}
}
