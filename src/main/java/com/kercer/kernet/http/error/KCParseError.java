/*
 * Represents a failure to parse an HTTP response, and can carry that response or the underlying
 * cause.
 */
package com.kercer.kernet.http.error;

import com.kercer.kernet.http.KCHttpResponse;

public class KCParseError extends KCNetError {
  public KCParseError() {
  }

  public KCParseError(KCHttpResponse response) {
    super(response);
  }

  public KCParseError(Throwable cause) {
    super(cause);
  }

}
