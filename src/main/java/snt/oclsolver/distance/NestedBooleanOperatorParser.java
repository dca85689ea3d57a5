/*
 * Reduces an OCL-style boolean query to a pair of distances, one for the query holding and one for
 * its negation. queryWithBracket drives the steps: it picks one top-level bracketed part, strips
 * oclIsKindOf and oclIsTypeOf calls and text outside brackets, splits on and, or, implies and xor,
 * and rewrites each predicate as a numbered token such as "(0", "1)" or "2". calculateDist then
 * repeatedly takes the innermost bracket group, folds its operators through EvaluateQuery and
 * LogicalOperatorFitnessFunctions, and replaces the group with one token that indexes the result
 * kept in two parallel lists. Several steps change token lists in place, so their order matters;
 * the remaining public helpers pull variables, predicate positions and sub-queries out of the same
 * query text.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps no state besides the fitness-function object; each method works on its arguments and on
 * lists it builds itself.
 */
public class NestedBooleanOperatorParser {
   
    /**
     * Supplies the operator distance functions that EvaluateQuery calls once for each operator in
     * a bracket group.
     */
    public LogicalOperatorFitnessFunctions LogicalOpObj = new LogicalOperatorFitnessFunctions();
    
    /**
     * Expects tokens in the form queryWithBracket builds: predicate numbers with brackets
     * attached, such as "(0", "1" and "2))", with operator words between them. Each closing token
     * ends the group that starts at the last recorded opening index; that group is evaluated,
     * removed and replaced by one result token, so the list shrinks as groups are solved. Returns
     * the positive and negative distance of the last group solved, or an empty list when no group
     * was solved.
     */
    public ArrayList<Double> calculateDist(ArrayList<String> DistanceOperators,ArrayList<Double> P1distance,ArrayList<Double> P1distance_neg,String query){
        
        // open and close count bracket tokens seen; distanceOpenClose is the index span of the
        // group being solved.
        int open=0,close=0,openArrayLastIndex=0,distanceOpenClose =0,predicateLoc=0,b1=0;
        
        ArrayList<Double> distanceArray= new ArrayList<>();
        // Token indices of opening tokens; the last entry is the innermost group still open.
        ArrayList<Integer> openBracketArray= new ArrayList<>();
        // Holds Integer predicate numbers and Double result references side by side, so the list
        // is typed Object.
        ArrayList<Object> predicateLocArray= new ArrayList<>();
        ArrayList<String> OperatorArray= new ArrayList<>();
        
        // storePositiveDist and storeNegDist are parallel: entry k holds the two distances of the
        // k-th solved group.
        ArrayList<Double> storeNegDist = new ArrayList<>();
        ArrayList<Double> storePositiveDist = new ArrayList<>();
        ArrayList<Double> finalDistance = new ArrayList<>();
        
       // logical distances
        for(int b=0; b<DistanceOperators.size();b++){//outer loop for brackets
            
            // The inner loop starts at b itself, so this token is counted and recorded a second
            // time there; either way the last entry of openBracketArray is this index.
            if(DistanceOperators.get(b).contains("(")){
                open++;
                openBracketArray.add(b);
                for(b1=b; b1<=DistanceOperators.size();b1++){//internal loop for brackets
                    // Groups are replaced as the scan runs, so the list shrinks; b1 is pulled back
                    // to the last valid index to keep get in range.
                    if(b1==DistanceOperators.size()){b1=b1-1;}
                    if(DistanceOperators.get(b1).contains("(")){
                       open++;
                       openBracketArray.add(b1);
                    }
                    else if(DistanceOperators.get(b1).contains(")")){
                     
                        // close is pre-incremented while testing; the test holds whether open
                        // equals close or not, so every closing token reaches the group
                        // evaluation.
                        if((open!=++close) || open==close){
                           
                            openArrayLastIndex=openBracketArray.get(openBracketArray.size()-1);
                            // Example: tokens "(0", "and", "1)" at indices 4 to 6 give 6 - 4 = 2,
                            // an opening predicate, one operator and a closing predicate.
                            distanceOpenClose = b1 - openArrayLastIndex;//length of predicate to be calculated
                            
                            //logic to be implemented on these predicates if distance =2, means both are predicates //index 1 and 2
                            //if distance >2 , means predicate and nested predicates
                            if(distanceOpenClose ==2 || distanceOpenClose >2){
                                // Walks the group from its opening token to its closing token
                                // inclusive, putting operands into predicateLocArray and operator
                                // words into OperatorArray in query order.
                                for(int b2=0; b2>=0 && b2<=distanceOpenClose; b2++){
                                    String f=DistanceOperators.get(openArrayLastIndex+b2);

                                    if(f.contains("(")){
                                        // All "(" characters are removed before parsing, so "((0"
                                        // gives predicate 0.
                                        predicateLoc=Integer.parseInt(f.replace("(", ""));
                                        try{
                                            predicateLocArray.add(predicateLoc);
                                        }
                                        catch(NumberFormatException e){
                                            predicateLocArray.add(predicateLoc);
                                        }                                
                                    }                              
                                    else if(f.contains(")")){
                                        try{
                                            // A closing token is either an original number such as
                                            // "1))" or a solved result such as "0.0)"; the latter
                                            // fails Integer.parseInt and is read as a Double.
                                            predicateLocArray.add(Integer.parseInt(f.replace(")", "")));                                                   
                                        }
                                        catch(NumberFormatException e1){
                                            predicateLocArray.add(Double.parseDouble(f.replace(")", "")));                                                   
                                        }                                
                                    }
                                    else{                                        
                                        if(f=="and" || f=="or" || f=="implies"  || f=="xor"){
                                            OperatorArray.add(f);                                                    
                                        } 
                                        else{
                                            // Middle tokens are plain numbers or solved results
                                            // such as "1.0", parsed with the same
                                            // Integer-then-Double fallback.
                                            try{
                                                predicateLocArray.add(Integer.parseInt(f));
                                            }
                                            catch(NumberFormatException e){
                                                predicateLocArray.add(Double.parseDouble(f));
                                            }  
                                        }
                                    }
                                }                                
                                // EvaluateQuery reads earlier groups' results through the two
                                // store lists and returns this group's positive and negative
                                // distance as a two-entry list.
                                distanceArray=EvaluateQuery(predicateLocArray,OperatorArray,P1distance,P1distance_neg, query, storePositiveDist,storeNegDist);
                                  
                                // Cleared so the next group starts with none of this group's
                                // operands or operators.
                                predicateLocArray.clear(); OperatorArray.clear();
                            }
                            // solvedBracketIndex starts at the store lists' current size, the slot
                            // this group's result will fill.
                            int checkBracket=0,closeBracketCount =0,b2=0,solvedBracketIndex=storePositiveDist.size();
                            // Removes the group's tokens one at a time while counting every ")" in
                            // them. Each removal shifts later tokens left, and openArrayLastIndex
                            // drops by one on every step but the last, so each removal hits the
                            // original opening index. Example: opening index 4 and distance 2
                            // remove index 4 three times and leave openArrayLastIndex at 2 and b2
                            // at 3.
                            for(b2=0; b2>=0 && b2<=distanceOpenClose; b2++){
                                checkBracket=0; // first check no of close brackets in between predicates
                                char[] charArrayCheckCloseBracket=DistanceOperators.get(openArrayLastIndex+b2).toCharArray();                              
                                while(checkBracket < charArrayCheckCloseBracket.length){ //check no of closing brackets                                    
                                    if(charArrayCheckCloseBracket[checkBracket]==')'){
                                        closeBracketCount++;
                                    }
                                    checkBracket++;
                                }
                                DistanceOperators.remove(openArrayLastIndex+b2);//remove the predicates from query
                                if(b2<distanceOpenClose){
                                    openArrayLastIndex=openArrayLastIndex-1;

                                }
                            }
                            // Closing brackets beyond the one that ends this group belong to
                            // enclosing groups, so closeBracketCount - 1 of them are carried onto
                            // the result token; a group ending in "1))" is replaced by "k.0)".
                            String ss = "";
                            for(int j=0; j< closeBracketCount-1; j++){
                                ss += ")";
                            }
                            if(closeBracketCount>1){
                                // openArrayLastIndex + b2 - 1 works back to the original opening
                                // index (2 + 3 - 1 = 4 in the example above), so the result token
                                // sits where the group began.
                                DistanceOperators.add(openArrayLastIndex+b2-1,(double)solvedBracketIndex+ss);
                                storePositiveDist.add(distanceArray.get(0));
                                storeNegDist.add(distanceArray.get(1));
                                solvedBracketIndex++;
                            }
                            else{
                                // solvedBracketIndex is the position the pair appended here takes
                                // in storePositiveDist and storeNegDist, so the token written here
                                // points at it.
                                DistanceOperators.add(openArrayLastIndex+b2-1,(double)solvedBracketIndex+"");//replace the predicates with result 0.0,1.0,2.0...
                                storePositiveDist.add(distanceArray.get(0));
                                storeNegDist.add(distanceArray.get(1));
                                solvedBracketIndex++;
                            }
                             
                            // The innermost group is solved, so its opening index is dropped and
                            // the previous entry becomes the next group to close.
                            openBracketArray.remove(openBracketArray.size()-1);//remove one open bracket from opens     
                            // b1 was the closing index, the opening index plus the distance;
                            // subtracting the distance puts it on the new result token, and the
                            // loop's increment resumes right after it.
                            b1=b1-(distanceOpenClose);
                            // A single token left means the whole query has been reduced to one
                            // result.
                            if(DistanceOperators.size()==1){
                                break;//query solved
                            }
                        } 
                       
                    } 
                }
                // The outer scan resumes where the inner scan stopped; the for loop's increment
                // then moves past that index.
                b=b1;
            }
        }
        // The last stored pair belongs to the last group solved; with nothing solved the list is
        // returned empty.
        if(storePositiveDist.size()!=0){
            finalDistance.add(storePositiveDist.get(storePositiveDist.size()-1));
            finalDistance.add(storeNegDist.get(storeNegDist.size()-1));
        }
        return finalDistance;
    }
    
    /**
     * Balances brackets by counting tokens that contain "(" or ")", not single characters: missing
     * opening tokens are made up by prefixing "(" to the first token, missing closing tokens by
     * appending ")" to the last. Example: "(0", "and", "1)", "or", "2)" has one opening and two
     * closing tokens, so the first token becomes "((0". The list is changed in place and returned.
     */
    public ArrayList<String> bracketCount(ArrayList<String> DistanceOperators){        
        int open1=0,close1=0;
        for(int c=0;c<DistanceOperators.size();c++){          
            if(DistanceOperators.get(c).contains("(")){
                open1++;
            }
            if(DistanceOperators.get(c).contains(")")){
                close1++;
            }        
        }
        if(open1<close1){
            String f="";
            int dd=close1-open1;
            for(int v=0;v<dd;v++){
                f=f+"(";
            }
            f=f+DistanceOperators.get(0);
            DistanceOperators.set(0,f);
        }
        
        if(open1>close1){
            String f=DistanceOperators.get(DistanceOperators.size()-1);
            int dd=open1-close1;
            for(int v=0;v<dd;v++){
                f=f+")";
            }
            DistanceOperators.set(DistanceOperators.size()-1,f);  
            
        }
        return DistanceOperators;
    }
    
     /**
      * Keeps only predicate tokens whose numbers appear in the chosen position list, plus
      * operators joining two kept predicates. array is the pair built by
      * separateTypeofPredicateLoc; entry 0 is used when countObjType is 0, otherwise entry 1. When
      * the count of tokens holding digits already equals that list's size, the tokens come back
      * unchanged. Numbers are compared as text after every non-digit is stripped, so "(3" and "3)"
      * both match position 3.
      */
     public ArrayList<String> setPredicateLoc(ArrayList<String> DistanceOperators,int countObjType, ArrayList<Object> array){
        int a1=0,a=0,intVal2=0;        
        ArrayList<Integer> positions = new ArrayList<>();
        
        if(countObjType==0){
            positions=(ArrayList<Integer>)array.get(0);            
        }
        else{
            positions=(ArrayList<Integer>)array.get(1);
        }
        
        // check for any predicate to be removed from query
        for(a=0;a<DistanceOperators.size();a++){
            // Counts tokens holding any digit, that is, predicate tokens; operator words and bare
            // brackets hold none.
            String value = DistanceOperators.get(a);
            String digits = value.replaceAll("[^0-9]", "");
            
            if(!(digits.equals(""))){
                intVal2++;
            }
        }
        // Dropped tokens are first set to "" and removed only afterwards, so the neighbour indices
        // read during the scan stay valid.
        if(intVal2!=positions.size()){
            for(a=0;a<DistanceOperators.size();a++){
                String value = DistanceOperators.get(a);
                String digits = value.replaceAll("[^0-9]", "");
                a1=0;
                for(int b2=0;b2<positions.size();b2++){
                    // a1 counts positions equal to this token's digits; zero means the token is
                    // not a kept predicate.
                    if(digits.equals(positions.get(b2)+"")){
                        a1++;//check if the element of predicate is present or not
                    }
                    
                }            
                if(a1==0){
                    boolean chk=false;
                    // Integer.parseInt succeeds only for a bare number, which here is a predicate
                    // missing from the list and is blanked; any other token lands in the catch,
                    // where operators are examined.
                    try{
                        Integer.parseInt(DistanceOperators.get(a));
                    }
                    catch (NumberFormatException e) {
                        if(DistanceOperators.get(a).equals("and") || DistanceOperators.get(a).equals("or") || 
                                DistanceOperators.get(a).equals("implies") || DistanceOperators.get(a).equals("xor")){
                            chk=true;
                            // An operator survives only if the tokens on both sides hold listed
                            // positions; it reads index a - 1 and a + 1, so an operator needs a
                            // neighbour on each side.
                            String value1 = DistanceOperators.get(a-1);
                            String intValue1 = value1.replaceAll("[^0-9]", "");
                            String value2 = DistanceOperators.get(a+1);
                            String intValue2 = value2.replaceAll("[^0-9]", "");
                            
                            // gb gains one for each position equal to the left neighbour and, for
                            // each such match, one per position equal to the right neighbour, so
                            // both sides matching gives at least 2.
                            int gb=0;
                            for(int g=0; g<positions.size();g++){
                                String v =positions.get(g)+"";
                                if(v.equals(intValue1)){
                                    gb++;  
                                    for(int g1=0; g1<positions.size();g1++){
                                        String v2 =positions.get(g1)+"";
                                        if(v2.equals(intValue2)){
                                            gb++;                                     
                                        }                               
                                    }                              
                                }
                            }
                            if(gb<2){
                                DistanceOperators.set(a,"");
                            }
                        }
                    }
                    // Non-operator tokens reach this point and are blanked; operators were already
                    // decided above.
                    if(chk==false){
                        DistanceOperators.set(a,"");  
                    }
                }
            }
            // Removes the blanked tokens; s steps back after each removal so the token that
            // shifted into that slot is checked too.
            for(int s=0; s<DistanceOperators.size();s++){
                if(DistanceOperators.get(s).equals("")){
                    DistanceOperators.remove(s);
                    s=s-1;
                }
            }
            return DistanceOperators;
        }
        else{
            return DistanceOperators;
        }
    }
         
    /**
     * Turns operator-split pieces into the tokens calculateDist reads: operators are copied, and
     * every other piece becomes its predicate number, counted from 0 in order, with its grouping
     * brackets attached. Brackets of calls inside a predicate and of a not are blanked first so
     * they are not taken for grouping brackets. SplitResult is rewritten in place along the way.
     */
    public ArrayList<String> replacePredicateWithIndexNum(ArrayList<String> SplitResult){
        // cnt1 is the next predicate number; it rises by one for each non-operator piece.
        int cnt1=0,countClosee,countOpenn,i;
        ArrayList<String> DistanceOperators= new ArrayList<String>();

        for(int it=0;it<SplitResult.size();it++){
            if(SplitResult.get(it).equals("and") || SplitResult.get(it).equals("or") || 
                    SplitResult.get(it).equals("xor") || SplitResult.get(it).equals("implies")){
                DistanceOperators.add(SplitResult.get(it)); 
            }
            else{
                //bracket matching logic
                countOpenn=0;
                for (i = 0; i < SplitResult.get(it).length(); i++) {
                    if (SplitResult.get(it).charAt(i) == '(') {
                        countOpenn++;                        
                    }                
                }                   
                countClosee=0;
                for (i = 0; i < SplitResult.get(it).length(); i++) {
                    if (SplitResult.get(it).charAt(i) == ')') {
                        countClosee++;                    
                    }                
                }                   
                // A piece still holding both bracket kinds out of balance, or exactly one of each,
                // loses its last "(" and its last ")". Example: "(self.a->size() > 0" has two
                // opens and one close, so the call's brackets go and "(self.a->size   > 0" keeps
                // its grouping bracket; "(x = y)" loses both and is left as a plain predicate.
                if(countClosee>0 && countClosee<countOpenn || (countOpenn>0 && countOpenn<countClosee) || 
                          (countOpenn==1 && countClosee==1)){
                    
                    for(i=0; i<SplitResult.get(it).length(); i++){
                        // Each of these loops runs once because of its break and blanks only the
                        // character at hh; the replace that follows swaps a space for a space.
                        int hh= SplitResult.get(it).lastIndexOf("(");
                        String g= SplitResult.get(it);
                        char[] chars= g.toCharArray();
                        chars[hh]=' ';
                        g=String.valueOf(chars);                                                           
                        String f= g.replace(g.charAt(hh),' ');
                        SplitResult.set(it, f);
                        break;                       
                    }
                    for(i=0; i<SplitResult.get(it).length(); i++){
                         int hh= SplitResult.get(it).lastIndexOf(")");
                        String g= SplitResult.get(it);
                        char[] chars= g.toCharArray();
                        chars[hh]=' ';
                        g=String.valueOf(chars);                                                           
                        String f= g.replace(g.charAt(hh),' ');
                        SplitResult.set(it, f);
                        break;  
                    }
                }
                
                //not predicate logic
                for(int iv=0;iv<SplitResult.get(it).length();iv++){
                    if(iv==(SplitResult.get(it).length()-4) || SplitResult.get(it).length()<4){
                       break;
                    }
                    SplitResult.get(it).substring(iv,iv+3);
                    if(SplitResult.get(it).substring(iv,iv+3).equals("not")){                        
                        int b=0;
                        for(int i3=iv+2;i3<SplitResult.get(it).length();i3++){
                            if(SplitResult.get(it).charAt(i3)=='('){
                                 String g= SplitResult.get(it);
                                char[] chars= g.toCharArray();
                                chars[i3]=' ';
                                g=String.valueOf(chars);
                                String f= g.replace(g.charAt(i3),' ');
                                SplitResult.set(it, f);  
                                break;
                            }
                            // b ends on the last character before the "(", so the search for ")"
                            // starts from there.
                            b=i3;
                        }
                        for(int i4=b;i4<SplitResult.get(it).length();i4++){
                            if(SplitResult.get(it).charAt(i4)==')'){
                                String g= SplitResult.get(it);
                                char[] chars= g.toCharArray();
                                chars[i4]=' ';
                                g=String.valueOf(chars);
                                String f= g.replace(g.charAt(i4),' ');
                                SplitResult.set(it, f);
                                iv=i4;
                                break;
                            }
                        }
                        break;                        
                    }
                }
                
                int counterOpenBracket=0;
                for (i = 0; i < SplitResult.get(it).length(); i++) {
                    if (SplitResult.get(it).charAt(i) == '(') {
                        counterOpenBracket++;
                    }                
                }    
                int counterCloseBracket=0;
                for (int i1 = 0; i1 < SplitResult.get(it).length(); i1++) {
                    if (SplitResult.get(it).charAt(i1) == ')') {
                        counterCloseBracket++;
                    }                
                } 
                // Extra "(" tokens are inserted at index it and the last one is merged with the
                // predicate number, so "((a" with cnt1 at 0 becomes the single token "((0". Index
                // it is the list's end only while each earlier piece produced exactly one token.
                if(SplitResult.get(it).contains("(")){                    
                    for(int g=0;g<counterOpenBracket; g++){
                        if(g==counterOpenBracket-1){
                            String s="";
                            if(DistanceOperators.size()>it){
                                s=DistanceOperators.get(it)+"("+cnt1;
                                DistanceOperators.set(it, s);
                            }
                            else{
                                s="("+cnt1;
                                DistanceOperators.add(it, s);
                            }
                        }
                        else{
                            DistanceOperators.add(it, "(");
                        }
                    }
                    cnt1++;    
                }
                else if(SplitResult.get(it).contains(")")){                    
                    String s2="";
                    for(int k=0;k<counterCloseBracket; k++){                        
                        s2+=")";
                    }
                    DistanceOperators.add(it, cnt1+ s2);
                    cnt1++;    
                }
                else{ 
                   // A piece with no bracket left is just its number.
                   DistanceOperators.add(cnt1+""); 
                   cnt1++;
                }                
            }
        }
        return DistanceOperators;
    }
  
    /**
     * Replaces the list in place with size copies of one block: the elements before the last in
     * reverse order, then the last element. Example: [A, B, C] becomes [B, A, C, B, A, C, B, A,
     * C], and [A, B] becomes [A, B, A, B]; a list of one element or none stays as it is.
     */
    public ArrayList<String> splitPartwrtVariable(ArrayList<String> SplitResult,String Q){
        ArrayList<String> predicatePart =new ArrayList<String>();
        
        ArrayList<String> tempArraydd = new  ArrayList<String>(SplitResult.size());
        // tempArraydd starts as a copy; each pass overwrites the slot at cnt2 with the last
        // element and inserts the others before it at rising positions, which reverses their
        // order.
        tempArraydd=(ArrayList)SplitResult.clone();
        int cnt1=0,cnt2=0,gn;
        for(int i9=0;i9<SplitResult.size();i9++){
            // predicatePart is the same list as SplitResult, but it is only read inside this loop.
            predicatePart=SplitResult;
            int size= predicatePart.size();
            tempArraydd.set(cnt2,predicatePart.get(size-1));
            cnt1=cnt2;
            cnt2++;
            for(gn=predicatePart.size()-2; gn>-1; gn--){
                cnt2++;
                tempArraydd.add(cnt1, predicatePart.get(gn));              
                cnt1++; 
            }
        }
        
        // The first size entries overwrite SplitResult and the remaining difference entries are
        // appended, so SplitResult ends holding every entry of tempArraydd in order.
        int difference=tempArraydd.size()-SplitResult.size();
        int z=0,z1=0,y1;
        for(int bo=0; bo<tempArraydd.size();bo++){
            if(z==SplitResult.size()){
                z1=bo;
                break;
            }
            else{
                SplitResult.set(bo,tempArraydd.get(bo));
                z++;
            }
        }
        for(y1=z1; y1<z1+difference;y1++){
            SplitResult.add(tempArraydd.get(y1));
        }
        return SplitResult;
    }
     
    /**
     * Takes pieces already split on "and" and returns one flat list with each operator word as its
     * own entry. Each stage splits every entry on its word and puts the word back between the
     * parts, in the order and, or, implies, xor; operator entries pass later stages unchanged
     * since they hold none of the other words. Example: "a and b or c" arrives as ["a ", " b or
     * c"] and returns ["a ", "and", " b ", "or", " c"], spaces kept.
     */
    public ArrayList<String> splitQueryAndOrImpliesXor(String[] SplitAndString){
        ArrayList<String> SplitAnd = new ArrayList<String>();
        ArrayList<String> SplitOr = new ArrayList<String>();
        ArrayList<String> SplitImplies = new ArrayList<String>();
        ArrayList<String> SplitXor = new ArrayList<String>();
        int index0=0;        
        for(int a0=0; a0<SplitAndString.length;a0++){
            // Every part of a piece other than the last piece is followed by an "and" entry;
            // adding at index0 equals appending, since index0 tracks the list size.
            String[] temp0= SplitAndString[a0].split("\\band\\b");            
            for(int a01=0; a01<temp0.length;a01++){
                if(a0==SplitAndString.length-1){
                    SplitAnd.add(index0,temp0[a01]);
                    index0++;
                }
                else{
                    SplitAnd.add(index0,temp0[a01]);
                    index0++;
                    SplitAnd.add("and");
                    index0++;
                }
            }          
        }
        
        int index=0;        
        for(int a=0; a<SplitAnd.size();a++){
            // Splits on "or" as a word, so words such as "forAll" or "origin" that contain "or"
            // are not cut.
            String[] temp= SplitAnd.get(a).split("\\bor\\b");           
            int tempCheck=1;
            for(int a1=0; a1<temp.length;a1++){
                // With several parts, "or" follows each part but the last; tempCheck counts the
                // parts written so far.
                if(temp.length>1){
                    if(tempCheck!=temp.length){
                        tempCheck++;
                        SplitOr.add(index,temp[a1]);
                        index++;
                        SplitOr.add("or");
                        index++;
                    }
                    else if(tempCheck==temp.length){
                        SplitOr.add(index,temp[a1]);
                        index++;
                    }
                }                
                else if(a==SplitAnd.size()-1 || temp.length==1){
                    SplitOr.add(index,temp[a1]);
                    index++;
                }
            }          
        }
        
        int index1=0;        
        for(int aa=0; aa<SplitOr.size();aa++){    
            String[] temp1= SplitOr.get(aa).split("\\bimplies\\b");            
            int tempCheck1=1;
            for(int aa1=0; aa1<temp1.length;aa1++){
                if(temp1.length>1){
                    if(tempCheck1!=temp1.length){
                        tempCheck1++;
                        SplitImplies.add(index1,temp1[aa1]);
                        index1++;
                        SplitImplies.add("implies");
                        index1++;
                    }
                    else if(tempCheck1==temp1.length){
                        SplitImplies.add(index1,temp1[aa1]);
                        index1++;
                    }
                }
                else if(aa==SplitOr.size()-1 || temp1.length==1){
                    SplitImplies.add(index1,temp1[aa1]);
                    index1++;
                }
            }          
        }
        
        int index2=0;        
        for(int aaa=0; aaa<SplitImplies.size();aaa++){    
            String[] temp2= SplitImplies.get(aaa).split("\\bxor\\b");  
            int tempCheck2=1;
            for(int aaa1=0; aaa1<temp2.length;aaa1++){
                if(temp2.length>1){
                    if(tempCheck2!=temp2.length){
                        tempCheck2++;
                        SplitXor.add(index2,temp2[aaa1]);
                        index2++;
                        SplitXor.add("xor");
                        index2++;
                    }
                    else if(tempCheck2==temp2.length){
                        SplitXor.add(index2,temp2[aaa1]);
                        index2++;
                    }
                }
                else if(aaa==SplitImplies.size()-1 || temp2.length==1){
                    SplitXor.add(index2,temp2[aaa1]);
                    index2++;
                }
            }          
        }
        return SplitXor;
    }
    
    /**
     * Removes each empty "()" pair found in one left-to-right pass. Both indices are recorded
     * first, and after every deletion each later recorded index is lowered by one to follow the
     * shift. Example: "a()b" records 1 and 2; deleting 1 gives "a)b" and moves 2 to 1, which
     * deletes the ")" and leaves "ab". A single pass turns "(())" into "()". The builder is
     * changed in place and returned.
     */
    public StringBuilder deleteExtraBrackets(StringBuilder part){
        ArrayList<Integer> deleteCharArray=new ArrayList<Integer>();
        int kk=0;
        for(int k3=0;k3<part.length();k3++){
            // The last-index check keeps charAt(k3 + 1) in range.
            if(part.charAt(k3)=='(' && k3!=part.length()-1){
                if(part.charAt(k3+1)==')'){
                    deleteCharArray.add(k3);
                    kk= k3+1;
                    deleteCharArray.add(kk);                             
                }
            }          
        }
        for(int p=0;p<deleteCharArray.size();p++){
            part.deleteCharAt(deleteCharArray.get(p));
            for(int p1=p+1;p1<deleteCharArray.size();p1++){
                deleteCharArray.set(p1,deleteCharArray.get(p1)-1);                
            }           
        }        
        return part;
    }
    
    /**
     * Keeps only text inside brackets: characters are appended while the stack holds an open "(",
     * and a ")" is kept when it is the first closing bracket or empties the stack. Example: "inv:
     * (a and (b))" becomes "(a and (b))". A ")" with no open "(" before it makes Stack.pop throw
     * EmptyStackException.
     */
    public StringBuilder removeUnnecessaryPartFromQuery(String query){        
        char[] completeQuery = query.trim().toCharArray();
        completeQuery = query.trim().toCharArray();
        Stack<Character> qpStack = new Stack<>();
        StringBuilder part = new StringBuilder();
        //separating brackets
        int count = 0;
        boolean v4 = false;
        for (int cc = 0; cc < query.trim().length(); cc++) {
            v4 = false;
            if (completeQuery[cc] == '(') {
                qpStack.push(completeQuery[cc]);
            } else if (completeQuery[cc] == ')') {
                count++;
                qpStack.pop();
                v4 = false;
                if (count == 1 || qpStack.size() == 0) {
                    part.append(completeQuery[cc]);
                    // v4 marks a ")" already appended in this branch so the general append below
                    // does not add it twice.
                    v4 = true;
                }
            }
            if (qpStack.size() != 0 && !v4) {
                part.append(completeQuery[cc]);
            }
        }
        return part;
    }
    
    /**
     * Deletes each oclIsTypeOf(...) and oclIsKindOf(...) call; the lazy .*? ends the match at the
     * first ")", so "r.oclIsKindOf(BagEdge) implies x" becomes "r. implies x". A query holding
     * neither name is returned as given.
     */
    public String replaceoclIsKindOf(String query){
        //replace oclIsKindOf replace everything between the brackets with empty string.
        String result;
        if(query.contains("oclIsTypeOf") || query.contains("oclIsKindOf")){
            result = query.replaceAll("oclIsTypeOf\\(.*?\\)",""); // replacing result with empty string
            result = result.replaceAll("oclIsKindOf\\(.*?\\)","");// replacing result with empty string
            query=result;
        }
        return query;
    }
    
    /**
     * Cuts the query into consecutive pieces, each ending where its brackets balance, and returns
     * the piece at countObjType when there are several, else the first. Text before a group
     * belongs to that group's piece, and text after the last balanced group is dropped. Example:
     * "(a) and (b)" gives "(a)" and " and (b)". With no bracketed group the list stays empty and
     * get(0) throws IndexOutOfBoundsException.
     */
    public String separateParts(String query,int countObjType){
        ArrayList<String> objTypeQueryParts;
        objTypeQueryParts = new ArrayList<>();
        char[] completeQuery = query.trim().toCharArray();
        completeQuery = query.trim().toCharArray();
        StringBuilder part = new StringBuilder();

        //separating brackets
        int countClose = 0;
        int countOpen = 0;
        for (int cc = 0; cc < query.trim().length(); cc++) {
            if (completeQuery[cc] == '(') {
                countOpen++;
                part.append(completeQuery[cc]);
                //empty () bracket check
                if (completeQuery[cc + 1] == ')') {
                    countOpen--;
                    countClose--;
                }
            } else if (completeQuery[cc] == ')') {
                countClose++;
                part.append(completeQuery[cc]);
                // countOpen >= 1 stops a ")" with no counted "(" from ending a piece.
                if (countOpen >= 1 && countOpen == countClose && countClose >= 1) {

                    objTypeQueryParts.add(part.toString());//separated parts in array list
                    part.setLength(0);
                    countOpen = 0;
                    countClose = 0;
                }
            } else {
                part.append(completeQuery[cc]);
            }
        }

        // for type of part
        if(objTypeQueryParts.size()>1){
            query=objTypeQueryParts.get(countObjType); // take from the array according to the syntactic structure algorithm                
        }
        else{
            query=objTypeQueryParts.get(0);
        }        
        return query;
    }
    
    /**
     * Gathers iterator variables from Oquery, each stored as its name plus a dot, then cuts query
     * into pieces around each occurrence of those variables. An operator word passed as query is
     * returned alone. When Oquery has no "|", "self." is the only variable, and only if query
     * contains it.
     */
    public ArrayList<String> separateTypeofPredicateName(String query,String Oquery){
        String obj="";
        char[] completeQuery = Oquery.trim().toCharArray();
        int cc = 0;
        ArrayList<String> saveVariables= new ArrayList<String>();
        
        for (int cc1 = 0; cc1 < Oquery.trim().length(); cc1++) {
            obj="";
            if(Oquery.contains("|")){
                // The name before "|" is read backwards until a space or "(", skipping one space
                // before the bar; a ":" clears what was read, so in "forAll(e:Edge | ..." only "e"
                // remains and "e." is stored.
                if (completeQuery[cc1] == '|') {
                    if(completeQuery[cc1-1]==' '){
                        cc = cc1 - 2;
                        while(completeQuery[cc]!= ' ' & completeQuery[cc]!= '('){
                            if(completeQuery[cc]==':'){
                                obj="";
                                cc--;
                            }
                            obj+=completeQuery[cc];
                            cc--;
                        }
                        obj= new StringBuilder(obj).reverse().toString();
                        obj+=".";
                        saveVariables.add(obj);
                    }
                    else{
                        cc = cc1 - 1;
                        while(completeQuery[cc]!= ' ' & completeQuery[cc]!= '('){
                            if(completeQuery[cc]==':'){
                                obj="";
                                cc--;
                            }                    
                            obj+=completeQuery[cc];
                            cc--;
                        }                
                        obj= new StringBuilder(obj).reverse().toString();
                        obj+=".";//object with. e.g  r.
                        // Duplicates are skipped only in this branch, where the bar directly
                        // follows the name.
                        if(!saveVariables.contains(obj)){
                            saveVariables.add(obj);
                        }
                    }                
                }
            }
            else if (query.contains("self.")) {
                saveVariables.add("self.");
                // Setting cc1 to the length ends the loop once "self." is added.
                cc1=Oquery.length();
            }
        }
        ArrayList<String> arr= new ArrayList<String>();
        if(query.equals("and") || query.equals("or") || query.equals("implies") || query.equals("xor")){
            arr.add(query);           
            return arr;
        }
        else{                
        String arrV="";
        int x=0, saveX=0,xx=0;
        // saveX marks where the next piece starts and carries over between occurrences and
        // variables; the while loop needs x > 0, so an occurrence at index 0 is not processed.
        for(int cc3=0;cc3<saveVariables.size();cc3++){            
            arrV="";
            if(query.contains(saveVariables.get(cc3))){                
                x=query.indexOf(saveVariables.get(cc3));
                // checkVar turns true once any variable appears after the current occurrence and
                // stays true for later occurrences of the same variable.
                boolean checkVar= false;
                while(x>0){
                    String arSplit= query.substring(x+1, query.length()) ;
                    for(int x4=0; x4<saveVariables.size();x4++){
                        if(arSplit.contains(saveVariables.get(x4))){
                            checkVar=true;
                        }
                    }                    
                    for(int x1=saveX; x1<x+1;x1++){
                        arrV+=query.charAt(x1);
                        xx=x1;
                    }
                    // With no variable further on, the piece runs to the end of the query;
                    // otherwise it stops at the next "->" or two characters before the end, which
                    // keeps substring in range.
                    if(checkVar==false){
                        int x5=0;
                        for(x5=xx+1; x5<query.length();x5++){
                            arrV+=query.charAt(x5);
                        }
                        saveX=x5;
                    }
                    else{
                        int x6=0;
                        for(x6=xx+1; x6<query.length() && x6!=query.length()-2 && !(query.substring(x6,x6+2).equals("->"));x6++){
                            arrV+=query.charAt(x6);
                        }
                        saveX=x6;
                    }
                    arr.add(arrV);
                    arrV="";
                    // indexOf from x + 1 moves to the next occurrence; -1 ends the loop.
                    x=query.indexOf(saveVariables.get(cc3),x+1);
                }
            }
        }
        return arr;   
        }       
    }
 
    /**
     * Numbers each occurrence of a variable followed by a dot, in order across the query, and
     * sorts the numbers into two lists: occurrences whose call is oclIsKindOf or oclIsTypeOf, and
     * all others. Variables are read before each "|" the same way as in
     * separateTypeofPredicateName. The result is the pair setPredicateLoc chooses from by
     * countObjType.
     */
    public ArrayList<Object> separateTypeofPredicateLoc(String query){

        char[] completeQuery = query.trim().toCharArray();
        String obj="";
        int cc = 0;
        int count = -1;
        ArrayList<Integer> normalPredicateNum = new ArrayList<Integer>();
        ArrayList<Integer> objPredicateNum = new ArrayList<Integer>();
        ArrayList<Object> array= new ArrayList<Object>();
        
        for (int cc1 = 0; cc1 < query.trim().length(); cc1++){ 
            obj="";
            if (completeQuery[cc1] == '|') { 
                if(completeQuery[cc1-1]==' '){
                    cc = cc1 - 2;
                    while(completeQuery[cc]!= ' ' & completeQuery[cc]!= '('){
                        if(completeQuery[cc]==':'){
                            obj="";
                            cc--;
                        }
                        obj+=completeQuery[cc];
                        cc--;
                    }
                    obj= new StringBuilder(obj).reverse().toString();
                }
                else{
                    cc = cc1 - 1;
                    while(completeQuery[cc]!= ' ' & completeQuery[cc]!= '('){
                        if(completeQuery[cc]==':'){
                            obj="";
                            cc--;
                        }  
                        obj+=completeQuery[cc];
                        cc--;
                    }
                    obj= new StringBuilder(obj).reverse().toString();
                }
                cc1++;
                // From just after the bar, occurrences are counted until the next "|" or one of
                // the stop positions near the end, which keep substring in range.
                while(completeQuery[cc1]!='|' && (cc1!=query.length()-obj.length()-1 && cc1!=query.length()-5)){
                    if(query.substring(cc1,cc1+obj.length()+1).equals(obj+".") || query.substring(cc1,cc1+5).equals("self.")){
                        count++;
                        // Within 13 characters of the end there is no room for the type-test
                        // check, so the occurrence counts as a plain predicate and the scan stops.
                        if(cc1>=query.length()-13){
                            normalPredicateNum.add(count);
                            break;
                        }
                        else if(query.substring(cc1+2,cc1+13).equals("oclIsKindOf") || query.substring(cc1+2,cc1+13).equals("oclIsTypeOf")){
                            objPredicateNum.add(count);
                        } 
                        else{
                            normalPredicateNum.add(count);
                        }
                    }
                    cc1++;
                }    
                // Stepping back one lets the outer increment land on the "|" that ended the scan,
                // so that bar is handled as the next declaration.
                cc1--;
            }
            else if (query.contains("self.")) {
                int q=0;
                for( q=0;q<query.length();q++){
                    if(q<query.length()-5){
                        if(query.substring(q,q+5).equals("self.")){
                            count++;
                            if(q>=query.length()-13){
                                normalPredicateNum.add(count);
                                break;
                            }
                            else if(query.substring(q+2,q+13).equals("oclIsKindOf") || query.substring(q+2,q+13).equals("oclIsTypeOf")){
                                objPredicateNum.add(count);
                            } 
                            else{
                                normalPredicateNum.add(count);
                            }
                        }
                    }
                }
                cc1=q;
            }
        }
        // Index 0 holds type-test numbers and index 1 the rest.
        array.add(objPredicateNum);
        array.add(normalPredicateNum);
        return array;
    }
    
    /**
     * Finds each occurrence of vtString in query and copies out the bracketed text around it. The
     * scan starts just before the nearest "(" found a few characters back, collects characters
     * while inside brackets, and stops once every "(" counted since the last reset is matched.
     * With countParam above 1 the text gathered before the first ")" of the scan is discarded, and
     * an empty "()" also restarts the part. Returns the collected text, possibly empty.
     */
    public String getQueryPart(String query,String vtString,ArrayList<String> vtRoleNameArray,int countParam){
        
        StringBuilder part = new StringBuilder();
        char[] completeQuery = query.trim().toCharArray();
        Stack<Character> qpStack = new Stack<>();
        int count2 = 0;
        int count = 0;
        int cc;
        int count3=0;
        
        // bracket tokenizer
        for (int cc1 = 0; cc1 < query.trim().length(); cc1++) { 
            
            // search the predicate in the partwrt variable matching again
            // in smt parts wrt variable,all tokens matching elements are perfect. there is one
            // corner case nested brackets. mostly in nested bracket between forall not in partition.but possible that
            // therefore search variable
            if(cc1==query.length()-vtString.length()-1 || cc1>query.length()-vtString.length()-1){
                // Ends the search once vtString no longer fits before the last character, keeping
                // substring in range.
                break;
            }
            if(query.substring(cc1,cc1+ vtString.length()).equals(vtString)){
                boolean ch=false;
                // just search for the '(' from that index if possible, mostly not more than 5 search
                //limit it 6 and if loc of element is more than 6 index then it is not found then good.search normally 
                int countBracketSearch=0,bracketFound=0;
                // Looks back from the match over up to eight positions, the match's own included,
                // for "("; found at i, the scan starts at i - 1, otherwise where the backward
                // search stopped. Index 0 is never examined, leaving bracketFound at 0 if the loop
                // runs out.
                for(int searchbracket=cc1; searchbracket>0;searchbracket--){
                    if(completeQuery[searchbracket]=='('){
                        bracketFound=searchbracket-1;
                        break;
                    }
                    else if(countBracketSearch>6){
                        bracketFound=searchbracket;
                        break;
                    }
                    countBracketSearch++;
                }
                
                for (cc = bracketFound; cc < query.trim().length(); cc++) {
                    ch=false;
                    // cc1 moves with cc so the outer search continues past the text just scanned.
                    cc1++;
                    if (completeQuery[cc] == '(') {
                        count2++;
                        qpStack.push(completeQuery[cc]);
                    } else if (completeQuery[cc] == ')') {
                        count3++;
                        count++;
                        if(!qpStack.isEmpty()){
                            qpStack.pop();
                        }
                        // This branch appends a ")" that is the first one or closes the outermost
                        // bracket; ch stops the general append below from adding it again.
                        if (count == 1 || qpStack.size() == 0) {
                            ch=true;
                            part.append(completeQuery[cc]);
                           
                        }
                        //empty () bracket check and predicate gets reset if more than 1 nested bracket
                        if(completeQuery[cc-1] == '(' || countParam> 1 && count3==1 ){
                            part.setLength(0);
                            count2 = 0;
                            count = 0;
                        }
                    }  
                    if (qpStack.size() != 0 && ch==false) {
                        part.append(completeQuery[cc]);
                    }
                    // Stops once every "(" counted since the last reset is matched and some text
                    // was collected.
                    if (count == count2 &&  qpStack.size() == 0 && part.length()!=0) {
                        break;
                    }
                }
            }
        }
        return part.toString();
    }

    /*
    Splits the query into bracketed predicates and the boolean operators
    (implies, xor, and, or) that connect them.
    */
    public ArrayList<String> getOperators(String query) {
        char[] completeQuery = query.trim().toCharArray();
        StringBuilder predicate = new StringBuilder();
        int countBracket = 0 ;// ( open bracket count
        int countBracket2 = 0; // ) close bracket count
        ArrayList<String> separatePredicates = new ArrayList<String>();
        //separating brackets
        for (int cc = 0; cc < query.trim().length(); cc++) {
            // A predicate starts at a "(" with no ")" in the next two characters, so "()" and
            // one-character groups such as "(x)" start none. When an operator word with a space on
            // each side appears while one or two brackets are still open, the text so far is saved
            // and the operator is added with its leading space, such as " and".
            if (completeQuery[cc] == '('&&completeQuery[cc+1]!=')'&& completeQuery[cc+2]!=')') {
                countBracket++;
                predicate.append(completeQuery[cc]);              
                for (int cc1 = cc+1; cc1 < query.trim().length(); cc1++) {                                  
                    // Operator words are only sought while cc1 is below the length minus 8, so
                    // substring(cc1, cc1 + 9) stays in range; past that point only brackets are
                    // tracked.
                    if(cc1<query.length()-8){
                        if (completeQuery[cc1] == '(') {
                            countBracket++;
                            predicate.append(completeQuery[cc1]);
                        } else if (completeQuery[cc1] == ')') {
                            countBracket2++;
                            predicate.append(completeQuery[cc1]);
                            if (countBracket2 == countBracket) {
                                break;
                            }
                        } 
                        else if(query.substring(cc1,cc1+9).equals(" implies ") ||query.substring(cc1, cc1+5).equals(" xor ") ||
                                query.substring(cc1, cc1+5).equals(" and ") || query.substring(cc1, cc1+4).equals(" or ")){
                            if ((countBracket - 1) == countBracket2 || ((countBracket - 2) == countBracket2)) {
                                separatePredicates.add(predicate.toString() );
                                predicate.replace(0,predicate.length(),"");
                                // cc1 moves to the operator's last letter, so the loop's increment
                                // lands on the space after it.
                                if(query.substring(cc1, cc1+9).equals(" implies ")){
                                    separatePredicates.add(query.substring(cc1, cc1+8));
                                    cc1=cc1+7;
                                }
                                if(query.substring(cc1, cc1+5).equals(" xor ")){
                                    separatePredicates.add(query.substring(cc1, cc1+4));
                                    cc1=cc1+3;
                                }
                                if(query.substring(cc1, cc1+5).equals(" and ")){
                                    separatePredicates.add(query.substring(cc1, cc1+4));
                                    cc1=cc1+3;
                                }
                                if(query.substring(cc1, cc1+4).equals(" or ")){
                                    separatePredicates.add(query.substring(cc1, cc1+3));
                                    cc1=cc1+2;
                                }
                            }
                        }
                        else {
                        // predicate should be separated whenever there is and , or, implies and xor keywords check
                            predicate.append(completeQuery[cc1]);
                        }                 
                    } 
                    else if(completeQuery[cc1]=='('){
                        countBracket++;
                        predicate.append(completeQuery[cc1]);
                    } else if (completeQuery[cc1] == ')') {
                        countBracket2++;
                        predicate.append(completeQuery[cc1]);
                        // In the tail a balanced group is saved and cc jumps to its end, so the
                        // outer scan resumes after it.
                        if (countBracket2 == countBracket ) {                        
                            separatePredicates.add(predicate.toString());  
                            predicate.replace(0,predicate.length(),"");
                            cc=cc1;
                        }
                    } else {
                        predicate.append(completeQuery[cc1]);
                    }        
                }
            }
        }
        return separatePredicates;
    }
    
    /**
     * Reduces query to the bracketed part chosen by countObjType, rewrites it as numbered tokens,
     * and returns calculateDist's positive and negative distance pair, or an empty list when no
     * group is solved.
     */
    public ArrayList<Double> queryWithBracket(ArrayList<Double> P1distance,ArrayList<Double> P1distance_neg, String query,int classifierTypeCount,int countObjType) {
        // 1. check the query and its type of syntactic structure
        query = separateParts(query,countObjType);
        // 2. remove unnecessary parts of ocl expression and outer query brackets
        query = replaceoclIsKindOf(query);
        // 3.replace the query from (r.oclIsKindOf(BagEdge) implies ( forAll(e |e.sourceTransition = r.end)))
        //to (r.oclIsKindOf(BagEdge) implies forAll(e1 |e1.sourceTransition = r.end1))
        // exists and forall of which operator for round two (S2T and T2S)
        StringBuilder part= removeUnnecessaryPartFromQuery(query);
        // Drops empty "()" pairs, such as those of calls with no arguments, before splitting.
        part=deleteExtraBrackets(part);

        // split the query of different boolean logical operator operator precedence. Only "and"
        // as a word splits, so a name holding those letters, such as "hand", stays whole.
        String[] SplitAndString = part.toString().split("\\band\\b");
        
        // parsing through and,or,implies,xor
        ArrayList<String> SplitResult= splitQueryAndOrImpliesXor(SplitAndString);
        // Pieces holding forAll are cut down before numbering.
        SplitResult =excludeForAll(SplitResult);
        
        ArrayList<String> DistanceOperators = new ArrayList<String>();
        DistanceOperators=replacePredicateWithIndexNum(SplitResult);  
        
        // Brackets are balanced so that the counts of opening and closing tokens match before
        // groups are solved.
        DistanceOperators = bracketCount(DistanceOperators);
        
        // Renumbers predicate tokens 0, 1, 2 ... in list order, keeping only their brackets, so
        // "((3" becomes "((0" when it is the first predicate.
        int cnt = -1;
        String rep="";
        for(int vv=0;vv<DistanceOperators.size();vv++){  
           String value2 = DistanceOperators.get(vv);
           String intValue2 = value2.replaceAll("[^0-9]", "");
           if(!(intValue2.equals(""))){
                cnt++;
                rep="";
                for (int x=0; x<value2.length();x++){
                     char b= value2.charAt(x);                              
                    if(!Character.isDigit(b)){
                        if(b=='('){                                    
                            rep=rep+b;

                        }
                        else if(b==')'){
                            rep=rep+b;

                        }
                    }
                    // The new index is written once for the whole run of digits, so "10" does
                    // not become "1010".
                    else if(x==0 || !Character.isDigit(value2.charAt(x-1))){
                        rep=rep+cnt;
                    }
                }
                DistanceOperators.set(vv, rep);                   
           }
           else if(DistanceOperators.get(vv).contains("and") || DistanceOperators.get(vv).contains("or") || 
                DistanceOperators.get(vv).contains("implies") || DistanceOperators.get(vv).contains("xor")){
                // do something then to connect the predicate wrt size and set not yet done. Any default predicate present
                // attach or align with previous predicates ({Default or/xor} {p1} {and} {p2})
            } 
        }

        return calculateDist(DistanceOperators,P1distance,P1distance_neg,query);
    }

    /**
     * For each piece holding forAll, keeps the characters before forAll and then only the piece's
     * last character: once forAll is found the inner loop runs to the end of the piece, moving n
     * forward, and the bracket bodies it reads go into subString, not into the result. Example: "
     * forAll(e | e.x = 1))" becomes " )". Each "(" met after forAll needs a later ")", or charAt
     * runs past the end.
     */
    private ArrayList<String> excludeForAll(ArrayList<String> splitResult) {
        for(int i=0; i<splitResult.size();i++){
            String subString="";
            String subString2="";
            if(splitResult.get(i).contains("forAll") || splitResult.contains("Exists") || splitResult.contains("Select")){
               for(int n=0; n<splitResult.get(i).length();n++){
                   if(splitResult.get(i).substring(n,n+6).equals("forAll")){
                       int n1;
                      for(n1=n; n1<splitResult.get(i).length();n1++){                            
                            if(splitResult.get(i).charAt(n1)=='('){
                                subString+=splitResult.get(i).charAt(n1);
                                n1++;
                                while(splitResult.get(i).charAt(n1)!=')'){                                   
                                    if(splitResult.get(i).charAt(n1+1)=='('){
                                        while(splitResult.get(i).charAt(n1)!=')'){
                                        subString+=splitResult.get(i).charAt(n1);
                                        n1++;
                                        }
                                    }
                                    subString+=splitResult.get(i).charAt(n1);
                                    n1++;
                                }
                                subString+=splitResult.get(i).charAt(n1);
                            }    
                            if(n1>n){
                                n=n1;
                            }
                        }
                    }
                   subString2+=splitResult.get(i).charAt(n);
               }
               splitResult.set(i, subString2);
            }
        }
        return splitResult;
    }
    
    // compute the distance for each predicate
    private ArrayList<Double> EvaluateQuery(ArrayList<Object> PredicateLocArray, ArrayList<String> OperatorArray, 
                                        ArrayList<Double> P1distance, ArrayList<Double> P1distance_neg, String query, 
                                        ArrayList<Double> storePositiveDist, ArrayList<Double> storeNegDist) {
        double distanceNestedOpPositive = 0;
        double distanceNestedOpNegative = 0;
        int predicateCount = 0;
        ArrayList<Double> distance2Array = new ArrayList<Double>();
        distance2Array.clear();
        for(int c=0; c<OperatorArray.size();c++){
            distance2Array.clear();
            // predicateCount equals c: 0 for the first operator, then 1, 2 and so on.
            if(c>0){
                predicateCount++;          
            }
            
            if(OperatorArray.get(c).contains("implies")){
                if(query.contains("reject")){
                    distance2Array = LogicalOpObj.NotimpliesWithBrackets(distanceNestedOpPositive,distanceNestedOpNegative,
                            P1distance_neg,P1distance,PredicateLocArray,storeNegDist, storePositiveDist, predicateCount);                
                    
                    distanceNestedOpPositive = distance2Array.get(0);
                    distanceNestedOpNegative = distance2Array.get(1);  
                }
                else{
                    distance2Array =LogicalOpObj.impliesWithBrackets(distanceNestedOpPositive,distanceNestedOpNegative,
                            P1distance_neg,P1distance,PredicateLocArray,storeNegDist, storePositiveDist, predicateCount);
                
                    distanceNestedOpPositive = distance2Array.get(0);
                    distanceNestedOpNegative = distance2Array.get(1);  
                }
            }
            else if(OperatorArray.get(c).contains("xor")){ 
                if(query.contains("reject")){
                    distance2Array = LogicalOpObj.NotxorWithBrackets(distanceNestedOpPositive,distanceNestedOpNegative,
                            P1distance_neg,P1distance,PredicateLocArray,storeNegDist, storePositiveDist, predicateCount);                
                    
                    distanceNestedOpPositive = distance2Array.get(0);
                    distanceNestedOpNegative = distance2Array.get(1);  
                }
                else{
                    distance2Array =LogicalOpObj.xorWithBrackets(distanceNestedOpPositive,distanceNestedOpNegative,
                            P1distance_neg,P1distance,PredicateLocArray,storeNegDist, storePositiveDist, predicateCount);
                
                    distanceNestedOpPositive = distance2Array.get(0);
                    distanceNestedOpNegative = distance2Array.get(1);  
                }
            }
               
            // Not chained to the implies and xor tests; for the four operator words at most one
            // branch matches, because xor contains "or" and is excluded from the "or" test below.
            if(OperatorArray.get(c).contains("and")){
                if(query.contains("reject")){
                    distance2Array = LogicalOpObj.orNOTandWithBrackets(distanceNestedOpPositive,distanceNestedOpNegative,
                            P1distance_neg,P1distance,PredicateLocArray,storeNegDist, storePositiveDist, predicateCount); 
                    
                    distanceNestedOpPositive =distance2Array.get(0);
                    distanceNestedOpNegative = distance2Array.get(1);
                }
                else
                    
                    distance2Array = LogicalOpObj.andWithBrackets(distanceNestedOpPositive,distanceNestedOpNegative,
                        P1distance_neg,P1distance,PredicateLocArray,storeNegDist, storePositiveDist, predicateCount);
                
                // Runs after either branch, since the else has no braces; in the reject case it
                // stores the same values again.
                distanceNestedOpPositive =distance2Array.get(0);
                distanceNestedOpNegative = distance2Array.get(1);
            }
            else if(OperatorArray.get(c).contains("or") && !OperatorArray.get(c).contains("xor")){ 
                            
                if(query.contains("reject")){
                    distance2Array = LogicalOpObj.andWithBrackets(distanceNestedOpPositive,distanceNestedOpNegative,
                            P1distance_neg,P1distance,PredicateLocArray,storeNegDist, storePositiveDist, predicateCount);                
                    
                    distanceNestedOpPositive =distance2Array.get(0);
                    distanceNestedOpNegative = distance2Array.get(1);
                }
                else{
                    distance2Array = LogicalOpObj.orNOTandWithBrackets(distanceNestedOpPositive,distanceNestedOpNegative,
                            P1distance_neg,P1distance,PredicateLocArray,storeNegDist, storePositiveDist, predicateCount); 
                
                    distanceNestedOpPositive =distance2Array.get(0);
                    distanceNestedOpNegative = distance2Array.get(1);
                }
                
            }
        }
        distanceNestedOpPositive = 0; distanceNestedOpNegative = 0; predicateCount=0;       
        return distance2Array;
    }
}
