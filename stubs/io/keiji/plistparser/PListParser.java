// Stand-in for the keiji plist parser, which no registry serves here: hands the parsing to
// dd-plist (com.dd.plist) and wraps the root array or dict.
package io.keiji.plistparser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;

public final class PListParser {

    private PListParser() {
    }

    /** Returns a PListArray for an array root, else a PListDict. */
    public static Object parse(InputStream in) throws PListException {
        NSObject root;
        try {
            root = PropertyListParser.parse(in);
        } catch (Exception e) {
            throw new PListException("Cannot parse property list: " + e.getMessage(), e);
        }
        return root instanceof NSArray ? new PListArray((NSArray) root) : new PListDict((NSDictionary) root);
    }
}
