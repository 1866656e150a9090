// Stand-in for the shrunk image loader's request options: a transformation; the cache strategy is taken and not used.
package unnamed;

public final class je {
    gn transform;

    public je a(gn transform) {
        this.transform = transform;
        return this;
    }

    public je b(dj cache) {
        return this;
    }
}
