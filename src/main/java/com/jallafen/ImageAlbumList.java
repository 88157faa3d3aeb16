/*
 * Holds the data for one gallery entry (media ids, album name, paths, date taken, a sub-file count
 * and a column index) as plain mutable fields with getters and setters, and no checks, so nulls
 * and any numbers pass through unchanged.
 */
package com.jallafen;

public class ImageAlbumList {
	private long bucketID;
	private int no_of_subFiles;
	private String albumName;
	private String sourcePath;
	private long thumbId;
	private String path;
	private String dateTaken;
	private String coloumnIndex;

	/**
	 * The thumbnail id comes first and the bucket id second, the reverse of the field order, so
	 * callers must keep this order; each value is stored through its setter.
	 */
	public ImageAlbumList(long thumbID,long bucketID,String albumName,String dateTaken,String path,int file_count,String coloumnIndex,String sourcePath ){
		this.setBucketID(bucketID);
		this.setThumbId(thumbID);
		this.setAlbumName(albumName);
		this.setDateTaken(dateTaken);
		this.setPath(path);
		// The file_count argument is kept as no_of_subFiles.
		setNo_of_subFiles(file_count);
		setColoumnIndex(coloumnIndex);
		setSourcePath(sourcePath);
	}

	public long getBucketID() {
		return bucketID;
	}

	public void setBucketID(long bucketID) {
		this.bucketID = bucketID;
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
