/*
 * Empty Serializable base shared by the search data beans.
 */
package com.fl.livesports.fragment.search;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
