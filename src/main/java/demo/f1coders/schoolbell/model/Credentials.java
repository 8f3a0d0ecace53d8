package demo.f1coders.schoolbell.model;

public class Credentials {
    private String token;
    private String surveyId;
    private String secret;

    public void setToken(String token){
        this.token = token;
    }

    public String getToken(){
        return token;
    }

    public void reset(String surveyId){
        this.surveyId = surveyId;
    }

    public void setSecret(String secret){
        this.secret = secret;
    }

    public String getSecret(){
        return secret;
    }
}
