// Stand-in for the Bigo Ads SDK: banner sizes.
package sg.bigo.ads.api;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
