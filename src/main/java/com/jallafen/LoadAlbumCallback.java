package com.jallafen;

import java.util.ArrayList;

/**
 * Called by AlbumLoader on its worker thread once the albums are read.
 */
public interface LoadAlbumCallback {
    void onLoaded(ArrayList<ImageAlbum> imageAlbumArrayList);
}
