/*
 * Mutable holder for a track's title, artist, album and artwork, posted on the bus as an event.
 * The no-argument constructor leaves all four fields null, and each setter replaces one field.
 */
package com.beldezo.ios.remotecontroller.event;

import android.graphics.Bitmap;

public class TrackMetadata {

	private String title;
	private String artist;
	private String album;
	/**
	 * The setter stores this Bitmap reference as given, without copying it.
	 */
	private Bitmap artwork;

	public TrackMetadata() {
	};

	public TrackMetadata(String title, String artist,String album, Bitmap artwork) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.artwork = artwork;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtwork(Bitmap artwork) {
		this.artwork = artwork;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}
	public String getAlbum() {
		return album;
	}


	public Bitmap getArtwork() {
		return artwork;
	}
}
