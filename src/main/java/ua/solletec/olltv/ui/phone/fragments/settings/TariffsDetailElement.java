/*
 * Holds an image resource id paired with a title string; the getter and setter named for an image
 * view read and write that int id, not a view.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

public class TariffsDetailElement      {


	private int imageViewResource;

	private String title;


	public TariffsDetailElement(int imageViewResource, String title) {
		this.imageViewResource = imageViewResource;
		this.title = title;
	}

	public int getImageView() {
		return imageViewResource;
	}

	public void setImageView(int imageViewResource) {
		this.imageViewResource = imageViewResource;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
