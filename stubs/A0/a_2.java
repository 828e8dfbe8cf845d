// Stand-in for a minified group of stateless objects (selector a): Markwon's default configuration parts (0 image destinations, 1 syntax highlight, 18 link resolver, 19 drawable loader, 20 image sizes) and emoji2's FontProviderHelper.
package A0;

public final class a_2 {
    public final int a;

    public a_2(int selector) {
        this.a = selector;
    }
}
