/*
 * A serializable type with no fields, so it carries no data.
 */
package com.velnemex.dandan.lfapp.ui.H5Bean;

import java.io.Serializable;

public class HomeBean implements Serializable {
}
