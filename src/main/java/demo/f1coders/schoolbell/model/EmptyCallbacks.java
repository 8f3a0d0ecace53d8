/*
 * Stores a study material file record: the material's id, the record's own id and the file, each
 * through a setter.
 */
package demo.f1coders.schoolbell.model;

public class EmptyCallbacks {
    private String studyMaterialId;
    private String id;
    private String file;

    public void setStudyMaterialId(String studyMaterialId){
        this.studyMaterialId = studyMaterialId;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setFile(String file){
        this.file = file;
    }
}
