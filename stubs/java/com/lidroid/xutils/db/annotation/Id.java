// Stand-in for the xUtils ORM (not served): marks the primary key field; the column is named as
// the field. A long/int key is auto-incremented unless the field is also @NoAutoIncrement.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
