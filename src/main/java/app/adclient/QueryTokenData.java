package app.adclient;

/**
 * The query token produced for one ad request.
 */
public final class QueryTokenData {
  public final String token;

  public QueryTokenData(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }
}
