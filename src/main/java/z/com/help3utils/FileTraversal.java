/*
 * Carries one album between activities as a Parcelable: a name plus the list of image file paths
 * in it. writeToParcel and CREATOR.createFromParcel handle the two fields in the same order,
 * string first and list second.
 */
package z.com.help3utils;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件遍历辅助类
 * <p/>
 * <p/>缩略图辅助类
 */
@SuppressLint("ParcelCreator")
public class FileTraversal implements Parcelable{

	public String filename;
	/**
	 * Starts as an empty list; createFromParcel replaces it with the list read from the parcel.
	 */
	public List<String> filecontent = new ArrayList<String>();


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeList(filecontent);

	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {

		@Override
		public FileTraversal[] newArray(int size) {
			return null;
		}

		@Override
		public FileTraversal createFromParcel(Parcel parcel) {
			FileTraversal target = new FileTraversal();
			target.filename = parcel.readString();
			target.filecontent = parcel.readArrayList(FileTraversal.class
					.getClassLoader());
			return target;
		}
	};

}
