-- Empty user data for resaleh_db_private.db.
-- Rebuild: rm -f resaleh_db_private.db && sqlite3 resaleh_db_private.db < resaleh_db_private.sql
BEGIN;
CREATE TABLE android_metadata(locale TEXT);
INSERT INTO android_metadata VALUES('en_US');
CREATE TABLE BookmarkFolders(Id INTEGER PRIMARY KEY,Name TEXT,Color TEXT);
CREATE TABLE BookMarks(Id INTEGER PRIMARY KEY,QuestionId INTEGER,BookmarkFolderId INTEGER);
CREATE TABLE SearchLogs(Id INTEGER PRIMARY KEY,Key TEXT,IsSimple INTEGER,OnlyNumbers INTEGER,HasNote INTEGER,IsQuestion INTEGER,IsProblem INTEGER,InQuestionContext INTEGER,InAnswerContext INTEGER,InHajj INTEGER,InToziholmasael INTEGER,InAjvabe INTEGER,OnlyBookmarks INTEGER,CreateDate TEXT);
CREATE TABLE Questions(Id INTEGER PRIMARY KEY,Note TEXT,LastVisitedOn TEXT);
COMMIT;
