package com.sun.sunds.deja.utilities;

/**
 * A panel whose content can be copied to and pasted from the clipboard.
 */
public interface ClipboardClient {

    public Object copy();

    public void paste(Object content);

    public boolean canCopy();

    public boolean canPaste();
}
