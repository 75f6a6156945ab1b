package unnamed;

/**
 * An ad: the image to show (a URL, or an icon key starting with "DEFAULT_ADS") and the link opened on click.
 */
public class AdLink
{
    private final String imageUrl;
    private final String key;

    public AdLink(String imageUrl, String key)
    {
        this.imageUrl = imageUrl;
        this.key = key;
    }

    public String getImageUrl() { return imageUrl; }

    /** The link of the ad. */
    public String getKey() { return key; }

    @Override
    public String toString() { return imageUrl + " -> " + key; }
}
