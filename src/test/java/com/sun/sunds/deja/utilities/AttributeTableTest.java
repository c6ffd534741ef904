/*
 * Checks that the attribute table keeps an entry's values when attribute names differ only in
 * case. It does this by applying the same names a second time with null attributes.
 */
package com.sun.sunds.deja.utilities;

import static com.sun.sunds.deja.LdapTestSupport.*;
import static org.junit.Assert.assertEquals;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import org.junit.Test;

/**
 * The attribute table filled with an entry's attributes and the names to show.
 * (Editing is tested through the modify panel: StandardModifyPanelTest.)
 */
public class AttributeTableTest
{
    @Test
    public void mixedCaseNamesKeepTheirValuesWhenAppliedAgain() throws Exception
    {
        AttributeTable table = get(() -> new AttributeTable());
        AttributeRenderer rend = new AttributeRenderer();
        rend.addNewAttr("telephoneNumber", "Phone", "String");
        // Passing `true` makes these attributes ignore case in their IDs, so the "CN" put here is
        // found later as "cn".
        Attributes attrs = new BasicAttributes(true);
        attrs.put("CN", "Mary Jones");
        attrs.put("telephoneNumber", "+1 555 010 0102");
        edt(() -> {
            table.setAttributeRenderer(rend);
            table.setAttributes(attrs, new String[] {"cn"}, new String[] {"telephonenumber"});
            // The second call passes null attributes with the same lowercase names. The test
            // expects the values from the first call to stay, which is what the reads below check.
            table.setAttributes(null, new String[] {"cn"}, new String[] {"telephonenumber"});
        });
        assertEquals("Mary Jones", table.getAttributes().get("cn").get());
        assertEquals("+1 555 010 0102", table.getAttributes().get("telephonenumber").get());
    }
}
