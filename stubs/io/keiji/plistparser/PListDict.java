// Stand-in for the keiji plist parser, which no registry serves here: a read-only view of a
// dd-plist dict.
package io.keiji.plistparser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class PListDict {

    private final NSDictionary dict;

    PListDict(NSDictionary dict) {
        this.dict = dict;
    }

    public String getString(String key) {
        return ((NSString) dict.objectForKey(key)).getContent();
    }

    public int getInt(String key) {
        return ((NSNumber) dict.objectForKey(key)).intValue();
    }

    public PListArray getPListArray(String key) {
        return new PListArray((NSArray) dict.objectForKey(key));
    }
}
