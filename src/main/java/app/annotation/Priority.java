/*
 * Priority levels from NONE (0) to HIGH (3); the annotation is dropped at compile time.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表示优先级
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Priority {
    int NONE = 0;
    int LOW = 1;
    int MEDIUM = 2;
    int HIGH = 3;
}
