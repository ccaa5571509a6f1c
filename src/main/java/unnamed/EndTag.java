package unnamed;

public class EndTag extends ParseEvent
{
	Dtd		source;
	String	namespace, name;
	
	/** số sự kiện  quy định **/
	public EndTag(int eventType, Dtd source, String namespace, String name)
	{
		super(eventType, null);
		this.source = source;
		// A null namespace is stored as "", so getNamespace never returns null.
		this.namespace = (namespace != null ? namespace : "");
		this.name = name;
	}
	
	/** lấy tên **/
	public final String getName()
	{
		return name;
	}
	
	/** lấy ứng dụng , trường xác đinh **/
	public final String getNamespace()
	{
		return namespace;
	}
	
	public String toString()
	{
		return "EndTag </" + name + ">";
	}
}
