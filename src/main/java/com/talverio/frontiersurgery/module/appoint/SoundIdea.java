/*
 * Holds one voice note that is passed between screens as a Parcelable. SurgeryApi reads uploadKey
 * and duration from the first note in a list to fill the order's sound fields.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.os.Parcel;
import android.os.Parcelable;

// A voice note: recorded (path, duration), uploaded (uploadKey) or played from the server (soundUrl, localPath)

public class SoundIdea implements Parcelable {

  public static final Parcelable.Creator CREATOR = new SoundIdeaCreator();

  private String path;
  /**
   * Length of the recording, sent as the order's duration parameter.
   */
  private int duration;
  private String uploadKey;
  private String soundUrl;
  private String localPath;

  public SoundIdea() {
  }

  /**
   * Reads path, duration, uploadKey, soundUrl and localPath in the same order writeToParcel writes
   * them. Changing one side without the other misassigns every later field.
   */
  SoundIdea(Parcel in) {
    path = in.readString();
    duration = in.readInt();
    uploadKey = in.readString();
    soundUrl = in.readString();
    localPath = in.readString();
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public String getUploadKey() {
    return uploadKey;
  }

  public void setUploadKey(String uploadKey) {
    this.uploadKey = uploadKey;
  }

  public String getSoundUrl() {
    return soundUrl;
  }

  public void setSoundUrl(String soundUrl) {
    this.soundUrl = soundUrl;
  }

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(path);
    dest.writeInt(duration);
    dest.writeString(uploadKey);
    dest.writeString(soundUrl);
    dest.writeString(localPath);
  }
}
