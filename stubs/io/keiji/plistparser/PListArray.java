// Stand-in for the keiji plist parser, which no registry serves here: a read-only view of a
// dd-plist array.
package io.keiji.plistparser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

public class PListArray {

    private final NSArray array;

    PListArray(NSArray array) {
        this.array = array;
    }

    public int size() {
        return array.count();
    }

    public PListDict getPListDict(int index) {
        return new PListDict((NSDictionary) array.objectAtIndex(index));
    }
}
