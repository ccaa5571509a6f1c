package unnamed;

/* Ngữ cảnh băm */
public final class Md5Context
{
	int		state[];		//trạng thái (ABCD)
	long	count;			//số bit, modulo 2^64 (lsb first)
	byte	buffer[] = new byte[64];//Bộ đệm đầu vào
	
	/* Cá hàm tạo */
	public Md5Context()
	{
		count = 0L;// Chúng ta chưa đọc byte nào cả
		state = new int[4];
		state[0] = 0x67452301;//Mở đầu trạng thái MD5 - A
		state[1] = 0xefcdab89;//Mở đầu trạng thái MD5 - B
		state[2] = 0x98badcfe;//Mở đầu trạng thái MD5 - C
		state[3] = 0x10325476;//Mở đầu trạng thái MD5 - D
	}// end constructor
	
	/**
	 * Cấu trúc hình thành  ngữ cảnh mới sao chép từ MD ngữ cảnh
	 */
	public Md5Context(Md5Context context)
	{
		// this() sets up fresh arrays, and every field is then overwritten from context. The copy
		// shares no array with the original.
		this();
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = context.buffer[i];
		for (int i = 0; i < state.length; i++)
			state[i] = context.state[i];
		count = context.count;
	}// end copy constructor
}
