// Stand-in for the keiji plist parser, which no registry serves here: the checked error
// PListParser throws when a property list cannot be read.
package io.keiji.plistparser;

public class PListException extends Exception {

    private static final long serialVersionUID = 1L;

    public PListException(String message, Throwable cause) {
        super(message, cause);
    }
}
