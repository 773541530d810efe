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

    /** Returns a PListArray for an array root, a PListDict for a dict root. */
    public static Object parse(InputStream in) throws PListException {
        NSObject root;
        try {
            root = PropertyListParser.parse(in);
        } catch (Exception e) {
            throw new PListException("Cannot parse property list: " + e.getMessage(), e);
        }
        if (root instanceof NSArray) {
            return new PListArray((NSArray) root);
        }
        if (root instanceof NSDictionary) {
            return new PListDict((NSDictionary) root);
        }
        throw new PListException("Property list root is neither an array nor a dict");
    }
}
