package unnamed;

import java.util.Vector;

/**
 * Start-tag event (type 64). source is the enclosing start tag, null for the root; the element's
 * attributes and the prefix bindings in force inside it are kept with it.
 */
public class Dtd extends EndTag
{
	private Vector			attributes;
	NamespaceScope			scope;
	
	public Dtd(Dtd parent, String namespace, String name, Vector attributes,
			NamespaceScope scope)
	{
		super(64, parent, namespace, name);
		this.attributes = attributes;
		this.scope = scope;
	}
	
	/** các thuộc tính của thẻ, kiểu Attribute **/
	public Vector getAttributes()
	{
		return attributes;
	}
	
	public String toString()
	{
		return "StartTag <" + name + "> " + attributes;
	}
}
