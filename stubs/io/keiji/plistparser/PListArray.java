// Stand-in for the keiji plist parser, which no registry serves here: a read-only view of a
// dd-plist array.
package io.keiji.plistparser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

public class PListArray {

    private final NSArray array;

    PListArray(NSArray array) {
        this.array = array;
    }

    public int size() {
        return array.count();
    }

    /** The dict at index; IllegalArgumentException if that element is not a dict. */
    public PListDict getPListDict(int index) {
        NSObject object = array.objectAtIndex(index);
        if (!(object instanceof NSDictionary)) {
            throw new IllegalArgumentException("Element " + index + " is not a dict");
        }
        return new PListDict((NSDictionary) object);
    }
}
