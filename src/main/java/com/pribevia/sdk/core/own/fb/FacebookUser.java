/*
 * Holds one Facebook login's details: the user's names, id and profile link plus the access token
 * and its refresh and expiry dates. Its fields can only be filled through the package-private
 * Builder, which FacebookManager uses. Callers read the fields through getters or through
 * toString, which serializes all nine fields as a JSON object.
 */
package com.pribevia.sdk.core.own.fb;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUser {

    private String accessToken;  //户Access Token
    private String refreshDate;  //access Token刷新时间
    private String name; //用户的全名 
    private String firstName; //	用户的名字
    private String userId; //用户的id
    private String middleName;
    private String lastName; //  用户的姓氏
    private String expiresDate;  //access Token过期时间
    private Uri linkUri;  //用户的Facebook个人资料链接
    
    public FacebookUser() {
    	
    }

    /**
     * org.json's put removes the key when the value is null, so unset fields are absent from the
     * output rather than written as null.
     */
    public String toString() {
    	try {
			JSONObject json = new JSONObject();
			json.put("accessToken", accessToken);
			json.put("userId",userId);
			json.put("firstName",firstName);
			json.put("lastName",lastName);
			json.put("middleName",middleName);
			json.put("name",name);
			// The Uri object is stored as-is and appears in the JSON text as its string form.
			json.put("linkUri",linkUri);
			json.put("refreshDate",refreshDate);
			json.put("expiresDate",expiresDate);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// Falls back to Object's default text when building the JSON fails.
    	return super.toString();
    }

    /**
     * @return 用户的全名 
     */
	public String getName() {
		return name;
	}

	/**
	 * @return	用户的名字
	 */
	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	/**
	 * @return 用户的姓氏
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return access Token过期时间
	 */
	public String getExpiresDate() {
		return expiresDate;
	}

    /**
     * @return access Token刷新时间
     */
	public String getRefreshDate() {
		return refreshDate;
	}

	/**
     * @return  用户的Facebook个人资料链接
     */
	public Uri getLinkUri() {
		return linkUri;
	}

    /**
     * @return 用户的id
     */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return 用户Access Token
	 */
	public String getAccessToken() {
		return accessToken;
	}




    /**
     * Every field starts as null, and any setter not called leaves that field null in the built
     * user.
     */
    public static class Builder {
    	private String accessToken = null;
		private String userId = null;
		private String firstName = null;
		private String lastName = null;
		private String middleName = null;
		private String name = null;
		private Uri linkUri = null;
		private String expiresDate = null;
		private String refreshDate = null;
		
		/**
		 * Copies the current values into a new user. Setters called later do not affect users
		 * built earlier.
		 */
		FacebookUser build() {
			FacebookUser result = new FacebookUser();
			result.accessToken = accessToken;
			result.userId = userId;
			result.firstName = firstName;
			result.lastName = lastName;
			result.middleName = middleName;
			result.name = name;
			result.linkUri = linkUri;
			result.expiresDate = expiresDate;
			result.refreshDate = refreshDate;
		    return result;
		}
		
		Builder setRefreshDate(String date) {
			refreshDate = date;
			return this;
		}

    	Builder setFirstName(String firstName) {
			this.firstName = firstName;
			return this;
		}

		Builder setName(String name) {
			this.name = name;
			return this;
		}

		Builder setLastName(String lastName) {
			this.lastName = lastName;
			return this;
		}
    	
    	Builder setExpiresDate(String date) {
			this.expiresDate = date;
			return this;
		}

		Builder setUserId(String userId) {
			this.userId = userId;
			return this;
		}
    	
    	Builder setMiddleName(String middleName) {
			this.middleName = middleName;
			return this;
		}

    	Builder setLinkUri(Uri linkUri) {
			this.linkUri = linkUri;
			return this;
		}
    	
    	Builder setAccessToken(String token) {
			accessToken = token;
			return this;
		}

    }
}
