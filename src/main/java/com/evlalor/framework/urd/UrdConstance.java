/*
 * Empty KCUrdConstance subclass through which this package's actions read inherited constants.
 */
package com.evlalor.framework.urd;

import com.kercer.kerkeeplus.urd.KCUrdConstance;

public class UrdConstance extends KCUrdConstance {
}
