// Stand-in for the face SDK's ID-card OCR result (cn.lansatec.jni.IdCardInfo), handed between
// screens as a Parcelable: the front side's fields, the back side's fields and the card's JPEG.
package cn.lansatec.jni;

import android.os.Parcel;
import android.os.Parcelable;

public class IdCardInfo implements Parcelable {
    public String name, gender, race, id, birth, address, authority, validdate1, validdate2;
    public byte[] jpgdata;

    public IdCardInfo() {
    }

    protected IdCardInfo(Parcel in) {
        name = in.readString();
        gender = in.readString();
        race = in.readString();
        id = in.readString();
        birth = in.readString();
        address = in.readString();
        authority = in.readString();
        validdate1 = in.readString();
        validdate2 = in.readString();
        jpgdata = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(gender);
        dest.writeString(race);
        dest.writeString(id);
        dest.writeString(birth);
        dest.writeString(address);
        dest.writeString(authority);
        dest.writeString(validdate1);
        dest.writeString(validdate2);
        dest.writeByteArray(jpgdata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IdCardInfo> CREATOR = new Creator<IdCardInfo>() {
        @Override
        public IdCardInfo createFromParcel(Parcel in) {
            return new IdCardInfo(in);
        }

        @Override
        public IdCardInfo[] newArray(int size) {
            return new IdCardInfo[size];
        }
    };

    public String getName() { return name; }
    public String getGender() { return gender; }
    public String getRace() { return race; }
    public String getId() { return id; }
    public String getBirth() { return birth; }
    public String getAddress() { return address; }
    public String getAuthority() { return authority; }
    public String getValiddate1() { return validdate1; }
    public String getValiddate2() { return validdate2; }
    public byte[] getJpgdata() { return jpgdata; }
}
