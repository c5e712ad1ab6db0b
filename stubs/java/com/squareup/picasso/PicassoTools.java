// App-side helper in Picasso's package (not part of Picasso 2.71828): empties the memory cache
// through the package-private Picasso.cache field.
package com.squareup.picasso;

public class PicassoTools {
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
