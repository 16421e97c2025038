/*
 * Parcelable creator for SoundIdea: it rebuilds an object through the SoundIdea(Parcel)
 * constructor and allocates arrays of the requested size.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.os.Parcel;
import android.os.Parcelable;

final class SoundIdeaCreator implements Parcelable.Creator<SoundIdea> {

  public SoundIdea createSoundIdea(Parcel source) {
    return new SoundIdea(source);
  }

  public SoundIdea[] newSoundIdeaArray(int size) {
    return new SoundIdea[size];
  }

  @Override
  public SoundIdea createFromParcel(Parcel parcel) {
    return createSoundIdea(parcel);
  }

  @Override
  public SoundIdea[] newArray(int size) {
    return newSoundIdeaArray(size);
  }
}
