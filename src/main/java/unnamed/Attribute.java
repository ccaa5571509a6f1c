/*
 * Read-only record of one attribute's namespace URI, local name and value, printed as name="value"
 * or {uri}name="value".
 */
package unnamed;

public final class Attribute
{
	private String	namespace;
	private String	localName;
	private String	value;
	
	public Attribute(String uri, String name, String value)
	{
		// Null becomes the empty string so toString can call equals on it without a null check.
		this.namespace = (uri != null ? uri : "");
		this.localName = name;
		this.value = value;
	}
	
	public final String getValue()
	{
		return value;
	}
	
	public final String getLocalName()
	{
		return localName;
	}
	
	public final String toString()
	{
		return (namespace.equals("") ? localName
				: "{" + namespace + "}" + localName)
				+ "=\""
				+ value
				+ "\"";
	}
	
}
