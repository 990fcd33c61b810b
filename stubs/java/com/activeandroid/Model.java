// Stand-in for ActiveAndroid's Model: the base of a table class (the table is named after the class's simple name).
package com.activeandroid;

public abstract class Model {
}
