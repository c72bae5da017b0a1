/* Stand-in for DBFlow 3.x NameAlias: a column name, quoted with backticks in SQL. */
package com.raizlabs.android.dbflow.sql.language;

public class NameAlias {

    private final String name;
    private final boolean quote;

    NameAlias(String name, boolean quote) {
        this.name = name;
        this.quote = quote;
    }

    public NameAlias(String name) {
        this(name, true);
    }

    /** One name made of the given names joined by joiningKey; a single name comes back as is. */
    public static NameAlias joinNames(String joiningKey, String... names) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                joined.append(joiningKey);
            }
            joined.append(names[i]);
        }
        return new NameAlias(joined.toString());
    }

    /** The bare name, e.g. time. */
    public String name() {
        return name;
    }

    /** The name as written in SQL, e.g. `time`. */
    public String getQuery() {
        return quote ? "`" + name + "`" : name;
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
