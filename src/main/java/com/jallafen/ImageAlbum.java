/*
 * Holds one album's metadata and its images: scalar fields set through the constructor, plus two
 * lists holding the image rows and their file paths. GalleryFragment passes both lists by
 * reference to an ImageGridAdapter when an album is tapped, so the adapter and the album share the
 * same list objects.
 */
package com.jallafen;

import java.util.ArrayList;

public class ImageAlbum {
    private long thumbId;
    private String albumName;
    private long bucketID;
    private String path;
    private int no_of_subFiles;
    private String dateTaken;
    private String coloumnIndex;
    private String sourcePath;
    /**
     * Both lists start empty and are null only if a setter passes null. The getters hand out these
     * live objects, so whoever fills them changes the album itself.
     */
    ArrayList<ImageAlbumList> imageAlbumArrayList = new ArrayList<ImageAlbumList>();
    ArrayList<String> extractedFilePath = new ArrayList<String>();
    String bucket;

    /**
     * Every argument goes through its setter; the two lists are not parameters and start empty.
     */
    public ImageAlbum(long thumbID, long bucketID, String albumName,
                      String dateTaken, String path, int no_of_subFiles, String coloumnIndex, String sourcePath) {
        setBucketID(bucketID);
        setThumbId(thumbID);
        setAlbumName(albumName);
        setDateTaken(dateTaken);
        setPath(path);
        setNo_of_subFiles(no_of_subFiles);
        setColoumnIndex(coloumnIndex);
        setSourcePath(sourcePath);
    }

    public ArrayList<String> getExtractedFilePath() {
        return extractedFilePath;
    }

    /**
     * Replaces the reference, so code already holding the old list keeps seeing the old list.
     */
    public void setExtractedFilePath(ArrayList<String> extractedFilePath) {
        this.extractedFilePath = extractedFilePath;
    }

    public long getBucketID() {
        return bucketID;
    }

    public void setBucketID(long bucketID) {
        this.bucketID = bucketID;
    }

    public ArrayList<ImageAlbumList> getImageAlbumArrayList() {
        return imageAlbumArrayList;
    }

    public void setImageAlbumArrayList(
            ArrayList<ImageAlbumList> imageAlbumArrayList) {
        this.imageAlbumArrayList = imageAlbumArrayList;
    }

    public int getNo_of_subFiles() {
        return no_of_subFiles;
    }

    public void setNo_of_subFiles(int no_of_subFiles) {
        this.no_of_subFiles = no_of_subFiles;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getThumbId() {
        return thumbId;
    }

    public void setThumbId(long thumbId) {
        this.thumbId = thumbId;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getColoumnIndex() {
        return coloumnIndex;
    }

    public void setColoumnIndex(String coloumnIndex) {
        this.coloumnIndex = coloumnIndex;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

}
