package project.android.imageprocessing.model;

/**
 * Mutable holder of filter settings. The setters do no checks, so null, zero or negative values
 * are stored as given.
 */
public class FilterOptions {

	public int modelType;

	public int type;

	public float blockSize;

	public float amount;

	public String folder;

	public String imageFolderPath;

	public String name;

	public int frameCost;

	/**
	 * @return the amount
	 */
	public float getAmount() {
		return amount;
	}

	/**
	 * @return the blockSize
	 */
	public float getBlockSize() {
		return blockSize;
	}

	/**
	 * @return the folder
	 */
	public String getFolder() {
		return folder;
	}

	/**
	 * Returns frameCost exactly as last set, 0 by default.
	 */
	public int getFrameCost() {
		return frameCost;
	}

	/**
	 * @return the imageFolderPath
	 */
	public String getImageFolderPath() {
		return imageFolderPath;
	}

	/**
	 * @return the modelType
	 */
	public int getModelType() {
		return modelType;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(float amount) {
		this.amount = amount;
	}

	/**
	 * @param blockSize
	 *            the blockSize to set
	 */
	public void setBlockSize(float blockSize) {
		this.blockSize = blockSize;
	}

	/**
	 * @param folder
	 *            the folder to set
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * Stores frameCost unchanged; nothing here limits its range.
	 */
	public void setFrameCost(int frameCost) {
		this.frameCost = frameCost;
	}

	/**
	 * @param imageFolderPath
	 *            the imageFolderPath to set
	 */
	public void setImageFolderPath(String imageFolderPath) {
		this.imageFolderPath = imageFolderPath;
	}

	/**
	 * @param modelType
	 *            the modelType to set
	 */
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

}
