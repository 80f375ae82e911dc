/*
 * Contract for showing a banner whose kind is one of four integer type codes.
 */
package unnamed;

public interface BannerDisplayer {
    int TYPE_INFO = 0;
    int TYPE_WARNING = 1;
    int TYPE_ERROR = 2;
    int TYPE_SUCCESS = 3;

    void displayBanner(int type, String title, String text, String url);
}
