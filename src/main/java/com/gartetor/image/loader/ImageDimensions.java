package com.gartetor.image.loader;

/**
 * 图片尺寸。
 * 
 * 
 */
public class ImageDimensions {

	private static final int INITIAL_CAPACITY = 9;
	private static final String SEPARATOR = "x";

	private final int width;
	private final int height;
	private final int rotation;

	/**
	 * 创建实例。
	 * 
	 * @param width
	 *            宽度。
	 * @param height
	 *            高度。
	 */
	public ImageDimensions(final int width, final int height) {
		this.width = width;
		this.height = height;
		rotation = 0;
	}

	/**
	 * 创建实例。
	 * 
	 * @param width
	 *            宽度。
	 * @param height
	 *            高度。
	 * @param rotation
	 *            旋转角度。
	 */
	public ImageDimensions(final int width, final int height,
			final int rotation) {
		// For rotations that are not multiples of 180, width and height are swapped. For example,
		// (800, 600, 90) stores 600 wide and 800 high.
		this.rotation = rotation;
		if (rotation % 180 == 0) {
			this.width = width;
			this.height = height;
		} else {
			this.width = height;
			this.height = width;
		}
	}

	/**
	 * 获取宽度。
	 * 
	 * @return 宽度。
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * 获取高度。
	 * 
	 * @return 高度。
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * 获取旋转角度。
	 * 
	 * @return 旋转角度。
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * 计算当前图片的缩略图尺寸。
	 * 
	 * @param sampleSize
	 *            压缩采样大小。
	 * @return 缩略图尺寸。
	 */
	public ImageDimensions divide(final int sampleSize) {
		// Integer division truncates, so 1000x750 with sampleSize 4 gives 250x187. A sampleSize of
		// 0 throws ArithmeticException, and the result's rotation is 0.
		return new ImageDimensions(width / sampleSize, height / sampleSize);
	}

	/**
	 * 计算当前图片的缩放尺寸。
	 * 
	 * @param factor
	 *            缩放比例。
	 * @return 缩放后的尺寸。
	 */
	public ImageDimensions scale(final float factor) {
		// The cast truncates toward zero, so 333x250 scaled by 0.5 gives 166x125. The result's
		// rotation is 0.
		return new ImageDimensions((int) (width * factor),
				(int) (height * factor));
	}

	@Override
	public String toString() {
		// Nine characters fit a typical "1920x1080" without growing the builder.
		final StringBuilder builder = new StringBuilder(INITIAL_CAPACITY);
		builder.append(width);
		builder.append(SEPARATOR);
		builder.append(height);
		return builder.toString();
	}
}
