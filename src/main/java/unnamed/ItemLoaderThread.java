package unnamed;

/** 
 * Thread Load hình ảnh 
 */
public final class ItemLoaderThread extends Thread
{
	private String[]				items;
	private final LoadImageCanvas	owner;
	
	ItemLoaderThread(LoadImageCanvas owner)
	{
		this.owner = owner;
		this.items = LoadImageCanvas.readUrlsOf(this.owner);
	}
	
	/**
	 * The loop runs only while the owner's running flag is set, so clearing that flag stops
	 * loading before the next item.
	 */
	public final void run()
	{
		int num = items.length;
		// i counts loaded items. Progress is 100*(i+1)/num in whole percent, so with 3 items it
		// goes 33, 66, then 100.
		int i = 0;
		/* Bật cờ Running lên */
		LoadImageCanvas.setRunning(owner, true);
		/* Đang chạy */
		while (LoadImageCanvas.isRunning(owner))
		{
			/* Load ảnh lên */
			owner.imageCache.loadImage(items[i]);
			/* phần trăm tiến trình */
			LoadImageCanvas.setProgress(owner, 100 * (i + 1) / num);
			/* Vẽ giao diện lên */
			owner.repaint();
			/* Tăng i lên xisnh biến items */
			i++;
			/* Nếu vẽ đến cuối mảng items thì dừng */
			if (i == num)
			{
				// Clearing the flag after the last item ends the loop before items[num] is read.
				LoadImageCanvas.setRunning(owner, false);
			}
		}
		/* Bật csr cho phép start */
		LoadImageCanvas.advanceState(owner);
	}
	
}
