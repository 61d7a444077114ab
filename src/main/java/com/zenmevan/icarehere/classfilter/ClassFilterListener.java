/*
 * Callback through which the class list reports the class the user picked.
 */
package com.zenmevan.icarehere.classfilter;

import com.zenmevan.icarehere.beans.ClassBean;

public interface ClassFilterListener {
    void onSelectClass(ClassBean selectedClass);
}
