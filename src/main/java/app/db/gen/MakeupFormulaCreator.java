/*
 * Parcelable creator that rebuilds MakeupFormula.Entity objects from a parcel and makes arrays of
 * that type, both returned as Object through the raw Creator interface.
 */
package app.db.gen;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmerex.moxie.db.entity.MakeupFormula;

public final class MakeupFormulaCreator implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel in)
  {
    return new MakeupFormula.Entity(in);
  }

  @Override
  public Object[] newArray(int size)
  {
    return new MakeupFormula.Entity[size];
  }
}
