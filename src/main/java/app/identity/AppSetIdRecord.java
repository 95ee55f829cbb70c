/*
 * Holds an id string and an int code, and writes them to a Parcel as a two-field object with the
 * string under field 1 and the int under field 2.
 */
package app.identity;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppSetIdRecord extends app.parcel.ParcelableBase {

  public static final Parcelable.Creator<AppSetIdRecord> CREATOR = new app.creator.IndexedCreator(19);
  public final String id;
  public final int code;

  public AppSetIdRecord(String id, int code) {
    this.id = id;
    this.code = code;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The header returned here must be handed to endObject, which closes the object.
    int header = app.writer.ParcelWriter.beginObject(parcel, 20293);
    app.writer.ParcelWriter.writeString(parcel, 1, this.id);
    // Field 2 is a 4-byte int written after its header.
    app.writer.ParcelWriter.writeFieldHeader(parcel, 2, 4);
    parcel.writeInt(this.code);
    app.writer.ParcelWriter.endObject(parcel, header);
  }
}
