/*
 * Chain of key and value bindings where each scope adds one pair and falls back to its parent; the
 * shared root binds "" to "".
 */
package unnamed;

public final class NamespaceScope  {
   
    public static NamespaceScope empty ;

    private String key;

    private String value;

    private NamespaceScope parent;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public NamespaceScope(NamespaceScope parent, String key, String value) {
        this.parent = parent;
        this.key = key;
        this.value = value;
    }

    public final String lookup(String key) {
        NamespaceScope scan = this;
        // Walks from this scope toward the root, so the nearest binding for a key hides outer
        // ones; returns null when no scope has the key.
        while (!key.equals(scan.key)) {
            if ((scan = scan.parent) == null) {
                return null;
            }
        }
        return scan.value;
    }
    
         
	public static void cinitclone() {
		empty = new NamespaceScope(null, "", "");
	}

	public static void clears() {
		empty = null;
	}
    
}
