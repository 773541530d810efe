// Stand-in for the keiji plist parser, which no registry serves here: a read-only view of a
// dd-plist dict.
package io.keiji.plistparser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

public class PListDict {

    private final NSDictionary dict;

    PListDict(NSDictionary dict) {
        this.dict = dict;
    }

    /** The string (or number as text) under key, or null if the key is missing. */
    public String getString(String key) {
        NSObject object = dict.objectForKey(key);
        if (object == null) {
            return null;
        }
        if (object instanceof NSString) {
            return ((NSString) object).getContent();
        }
        if (object instanceof NSNumber) {
            return object.toString();
        }
        throw new IllegalArgumentException("Value of " + key + " is not a string");
    }

    /** The integer (or integer string) under key; IllegalArgumentException if there is none. */
    public int getInt(String key) {
        NSObject object = dict.objectForKey(key);
        if (object instanceof NSNumber) {
            return ((NSNumber) object).intValue();
        }
        if (object instanceof NSString) {
            try {
                return Integer.parseInt(((NSString) object).getContent().trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Value of " + key + " is not an integer", e);
            }
        }
        throw new IllegalArgumentException("No integer under " + key);
    }

    /** The array under key, or null if the key is missing. */
    public PListArray getPListArray(String key) {
        NSObject object = dict.objectForKey(key);
        if (object == null) {
            return null;
        }
        if (!(object instanceof NSArray)) {
            throw new IllegalArgumentException("Value of " + key + " is not an array");
        }
        return new PListArray((NSArray) object);
    }
}
