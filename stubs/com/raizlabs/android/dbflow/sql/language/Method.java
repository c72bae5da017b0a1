/* Stand-in for DBFlow 3.x Method: SQL functions used as a selected column, here COUNT(*). */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class Method extends Property<Object> {

    private Method(String function) {
        super(null, new NameAlias(function, false));
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }
}
