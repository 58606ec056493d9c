/*
 * Declares one call that loads the list of job filters and delivers it to a success or error
 * listener.
 */
package com.evlalor.jianzhi.service;

import com.evlalor.jianzhi.domain.Filter;
import com.evlalor.jianzhi.http.Response;

import java.util.List;

public interface FilterService extends BaseService {

    void getFilters(Response.Listener<List<Filter>> listener, Response.ErrorListener errorListener);

}
