/*
 * Adds nothing to BaseRequestFilterLayer; the constructor only passes the activity up.
 */
package com.example.httputil;

import com.example.BaseParentActivity;

public class AppointmentDetailRequestFilter extends
		BaseRequestFilterLayer {

	public AppointmentDetailRequestFilter(BaseParentActivity context) {
		super(context);
	}

}
