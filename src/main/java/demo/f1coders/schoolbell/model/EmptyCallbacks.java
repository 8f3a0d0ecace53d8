package demo.f1coders.schoolbell.model;

public class EmptyCallbacks {
    private String studyMaterialId;
    private String id;
    private String file;

    public void onComplete(String studyMaterialId){
        this.studyMaterialId = studyMaterialId;
    }

    public void onSuccess(String id){
        this.id = id;
    }

    public void onFailure(String file){
        this.file = file;
    }
}
