// Stand-in for Banner 1.4.x (com.youth.banner), written from this app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index into the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
