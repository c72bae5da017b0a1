/* Stand-in for DBFlow 3.x Select: SELECT * (no columns given) or SELECT of the given columns. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class Select {

    private final String head;

    public Select(Property<?>... properties) {
        StringBuilder head = new StringBuilder("SELECT ");
        if (properties.length == 0) {
            head.append('*');
        }
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                head.append(',');
            }
            head.append(properties[i].getNameAlias().getQuery());
        }
        this.head = head.toString();
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(head, table);
    }

    @Override
    public String toString() {
        return head;
    }
}
