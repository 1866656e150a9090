// Stand-in for the shrunk image loader's disk cache strategy; this loader keeps no cache.
package unnamed;

public final class dj {
    public static final dj a = new dj();
}
